/*
 * Shows one instruction page as a local HTML asset in a WebView. When created inside
 * TV5InstructionActivity it pulls the instruction and the play-button visibility from that
 * activity. setInstruction builds the asset path from device type, instruction id and a localized
 * id string, then records that the instruction was seen.
 */
package com.ralravia.septjoursshared.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.ralravia.septjoursshared.R;
import com.ralravia.septjoursshared.TV5Application;
import com.ralravia.septjoursshared.activities.TV5InstructionActivity;
import com.ralravia.septjoursshared.models.TV5Instruction;

/**
 * Fragment displaying instruction help and rules
 */
public class TV5InstructionFragment extends TV5Fragment {
	private WebView webView;
	private TV5Instruction instruction = null;
	
	/*
	 * (non-Javadoc)
	 * @see com.ralravia.septjoursshared.fragments.TV5Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mainView = inflater.inflate(R.layout.instruction_fragment,
				container, false);
		
		titleLabel = (TextView) mainView.findViewById(R.id.instruction_title);
		titleLabel.setText(R.string.instruction);
		webView = (WebView) mainView.findViewById(R.id.instruction_webview);
		Activity activity = getActivity();
		// Only pulls from the activity when no instruction was set earlier, so an instruction
		// assigned before the view exists is kept.
		if (instruction == null && activity instanceof TV5InstructionActivity) {
			setInstruction(((TV5InstructionActivity)activity).getInstruction());
		}
		if (mainView.findViewById(R.id.instructions_btn_play)!= null
				&& activity instanceof TV5InstructionActivity) {
			mainView.findViewById(R.id.instructions_btn_play).setVisibility(
					((TV5InstructionActivity)activity).getGame() != null?View.VISIBLE:View.GONE);
		}
		return mainView;
	}
	
	/**
	 * Load instruction in webview
	 * @param instruction
	 */
	public void setInstruction(TV5Instruction instruction) {
		// webView is assigned only in onCreateView, so this must run after the view is created.
		this.instruction = instruction;
		boolean isTablet = TV5Application.getInstance().isTablet(); 
		String url = "file:///android_asset/html_" + (isTablet?"tablet":"phone")+ "/"
				+ instruction.getInstructionId() 
				+ (isTablet?"Pad":"Phone") + "_" + this.getString(R.string.id) + ".html";
		
		webView.loadUrl(url);
		
		// The flag key is the fixed prefix followed by the instruction id, so each instruction has
		// its own seen flag.
		TV5Application.getInstance().setBoolPref("UserDefaultsInstructionSeen" + this.instruction.getInstructionId(), true);
	}
}
