/*
 * Base fragment that gives subclasses a shared title label field.
 */
package com.ralravia.septjoursshared.fragments;

import android.support.v4.app.Fragment;
import android.widget.TextView;

public class TV5Fragment extends Fragment
{
	protected TextView titleLabel;
}
