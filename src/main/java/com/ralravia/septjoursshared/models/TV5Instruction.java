/*
 * Carries an instruction's id, label and icon across screens as a Parcelable, written and read in
 * the same field order.
 */
package com.ralravia.septjoursshared.models;

import android.os.Parcel;
import android.os.Parcelable;

public class TV5Instruction implements Parcelable {

	private String instructionId;
	private int label;
	private int icon;

	public TV5Instruction(String id, int labelId, int i) {
		this.instructionId = id;
		this.label = labelId;
		this.icon = i;
	}

	public TV5Instruction(Parcel in) {
		readFromParcel(in);
	}

	public String getInstructionId() {
		return this.instructionId;
	}

	public int getLabel() {
		return this.label;
	}

	public int getIcon() {
		return this.icon;
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		// Writes instructionId, label and icon in the order readFromParcel reads them back.
		dest.writeString(this.instructionId);
		dest.writeInt(this.label);
		dest.writeInt(this.icon);
	}

	public static final Parcelable.Creator<TV5Instruction> CREATOR = new Parcelable.Creator<TV5Instruction>() {
		public TV5Instruction createFromParcel(Parcel in) {
			return new TV5Instruction(in);
		}

		public TV5Instruction[] newArray(int size) {
			return new TV5Instruction[size];
		}
	};

	private void readFromParcel(Parcel in) {
		this.instructionId = in.readString();
		this.label = in.readInt();
		this.icon = in.readInt();
	}

}
