/*
 * Dialog with an instruction list beside a WebView that shows the chosen instruction, plus a
 * credits list that replaces the WebView for the "about" entry. onCreate builds both lists and
 * fires a network request for the credits. The raw-response callback parses the XML into
 * applications and credit, and the finish callback posts updateDatasAfterLoading to rebuild the
 * credits adapter's data. When the dialog is dismissed inside a TV5GameActivity, that activity is
 * notified.
 */
package com.ralravia.septjoursshared.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralravia.septjoursshared.R;
import com.ralravia.septjoursshared.TV5Application;
import com.ralravia.septjoursshared.activities.TV5GameActivity;
import com.ralravia.septjoursshared.adapters.TV5BaseAdapter;
import com.ralravia.septjoursshared.adapters.TV5CreditsAdapter;
import com.ralravia.septjoursshared.adapters.TV5InstructionsAdapter;
import com.ralravia.septjoursshared.models.TV5App;
import com.ralravia.septjoursshared.models.TV5Credit;
import com.ralravia.septjoursshared.models.TV5Instruction;
import com.ralravia.septjoursshared.network.NetworkRequest;
import com.ralravia.septjoursshared.network.NetworkRequestListener;
import com.ralravia.septjoursshared.utils.Utils;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.apache.http.util.ByteArrayBuffer;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Dialog fragment listing instructions and credits
 *
 */
public class TV5InstructionsDialogFragment extends DialogFragment implements AdapterView.OnItemClickListener, NetworkRequestListener {
	private ListView instructionsList;
	/**
	 * Raw List shared with the instructions adapter; onItemClick indexes it by row position.
	 */
	private List instructionsListDatas;
	private TV5Instruction selectedInstruction;
	private WebView webView;
	private ListView creditsList;
	/**
	 * Holds applications first and the credit last, which lets onItemClick use a row position
	 * directly as an applications index for type-0 rows.
	 */
	private List creditsListDatas;
	/**
	 * Filled by requestDidLoadRawResponse; updateCredits replaces it with an empty list before
	 * each request.
	 */
	private ArrayList<TV5App> applications;
	private TV5Credit credit;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Both lists are built before super.onCreate. applications and credit are still null here,
		// so the first credits list is empty until the request completes.
		loadInstructionsListDatas();
		loadCreditsListDatas();
		updateCredits();
		
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			selectedInstruction = (TV5Instruction) getArguments().getParcelable("instruction");
		}
		if (selectedInstruction == null) {
			// Without a parcelable "instruction" argument, the dialog opens on the first entry,
			// "study".
			selectedInstruction = (TV5Instruction) instructionsListDatas.get(0);
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		if (this.getDialog() != null) {
			this.getDialog().setTitle(R.string.instruction);
		}
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		Activity activity = getActivity();
		// Only a TV5GameActivity host is told that help was dismissed; other hosts get nothing.
		if (activity instanceof TV5GameActivity) {
			((TV5GameActivity) activity).onDismissHelp();
		}
	}
	
	/**
	 * Instruction list datas
	 */
	protected void loadInstructionsListDatas() {
		// Nine entries ending with "about", which showInstruction treats specially; entries with 0
		// as the third argument have no icon.
		instructionsListDatas = new ArrayList<TV5Instruction>();
		instructionsListDatas.add(new TV5Instruction("study", R.string.study, 0));
		instructionsListDatas.add(new TV5Instruction("play", R.string.play, 0));
		instructionsListDatas.add(new TV5Instruction("combine", R.string.combine_label, R.drawable.instructions_combine_icon));
		instructionsListDatas.add(new TV5Instruction("choose", R.string.choose_label, R.drawable.instructions_choose_icon));
		instructionsListDatas.add(new TV5Instruction("listen", R.string.listen_label, R.drawable.instructions_listen_icon));
		instructionsListDatas.add(new TV5Instruction("correct", R.string.correct_label, R.drawable.instructions_correct_icon));
		instructionsListDatas.add(new TV5Instruction("find", R.string.find_label, R.drawable.instructions_find_icon));
		instructionsListDatas.add(new TV5Instruction("write", R.string.write_label, R.drawable.instructions_write_icon));
		instructionsListDatas.add(new TV5Instruction("about", R.string.instructions_about_label, 0));
	}
	
	/**
	 * Credit list datas
	 */
	protected void loadCreditsListDatas() {
		creditsListDatas = new ArrayList();
		if (applications != null) {
			creditsListDatas.addAll(applications);
		}
		if (credit != null) {
			creditsListDatas.add(credit);
		}
	}
	
	/**
	 * Update credit list on main thread after loading new datas
	 */
	public void updateDatasAfterLoading() {
		// creditsList must already exist, so this depends on onCreateView having run before the
		// request finishes.
		loadCreditsListDatas();
		((TV5BaseAdapter)creditsList.getAdapter()).setDatas(creditsListDatas);
		((TV5BaseAdapter)creditsList.getAdapter()).notifyDataSetChanged();
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Activity activity = getActivity();
		// The single layout holds the instructions list, the credits list and the WebView, which
		// showInstruction toggles between.
		View mainView = inflater.inflate(R.layout.instructions_fragment, container);
		TV5BaseAdapter instructionsListAdapter = new TV5InstructionsAdapter();
		instructionsListAdapter.setContext(activity);
		instructionsListAdapter.setDatas(instructionsListDatas);
		instructionsListAdapter.setRowLayoutId(R.layout.instructions_row);
		
		instructionsList = (ListView) mainView.findViewById(R.id.instructions_list);
		instructionsList.setAdapter(instructionsListAdapter);
		instructionsList.setOnItemClickListener(this);
		
		//credit
		TV5BaseAdapter creditsListAdapter = new TV5CreditsAdapter();
		creditsListAdapter.setContext(activity);
		creditsListAdapter.setDatas(creditsListDatas);
		creditsListAdapter.setRowLayoutId(R.layout.credits_list_applications_row);
		// The credits adapter has two row layouts, one for application rows and a second for the
		// credit row.
		creditsListAdapter.setSecondRowLayoutId(R.layout.credits_list_credits_row);
		creditsList = (ListView) mainView.findViewById(R.id.credits_list);
		creditsList.setAdapter(creditsListAdapter);
		creditsList.setOnItemClickListener(this);
		
		webView = (WebView) mainView.findViewById(R.id.instruction_webview);
		// Calling showInstruction here needs both webView and creditsList assigned, so it must
		// stay after both lookups.
		showInstruction(selectedInstruction);
		return mainView;
	}
	
	/**
	 * Update credit load app from web service
	 */
	private void updateCredits() {
		
		applications = new ArrayList<TV5App>();
		String url = "http://www.credits-host.example/iphone/appli7j/bo/getCredits.php";
		// The fragment is its own listener, so the parse and UI-update callbacks below handle the
		// response.
		NetworkRequest r = new NetworkRequest(url, "GET", null, this);
		
		r.send();
	}

	/*
	 * (non-Javadoc)
	 * @see com.ralravia.septjoursshared.network.NetworkRequestListener#requestDidLoadRawResponse(com.ralravia.septjoursshared.network.NetworkRequest, org.apache.http.util.ByteArrayBuffer)
	 */
	@Override
	public void requestDidLoadRawResponse(NetworkRequest request,
			ByteArrayBuffer response) {
		// The response bytes are read twice, each time through a new stream, because one XPath
		// evaluation consumes its InputSource.
		XPath xpath = XPathFactory.newInstance().newXPath();
		try {
			
			NodeList credits = (NodeList) xpath.evaluate("/credits/credit/lang[@id='fr']/contenu",
					new InputSource(new ByteArrayInputStream(response.toByteArray())), XPathConstants.NODESET);
			
			// Only the first matching French content node is used; with no match, credit keeps its
			// previous value.
			if (credits != null && credits.getLength() > 0) {
				credit = new TV5Credit();
				credit.setContent(credits.item(0).getTextContent());
			}
			
			
			// The double slash matches application elements at any depth under applications.
			NodeList apps = (NodeList) xpath.evaluate("/credits/applications//application",
					new InputSource(new ByteArrayInputStream(response.toByteArray())), XPathConstants.NODESET);
			
			if (apps != null) {
				for (int i = 0, len = apps.getLength(); i < len; i++) {
					Node node = apps.item(i);
					// Each app starts from its url child value and then fills its remaining fields
					// from the same node.
					TV5App application = new TV5App(Utils.getValueForXPath(node, "url"));
					application.updateWithXMLNode(node);
					applications.add(application);
				}
			}
		}
		catch (XPathExpressionException exception) {
			// A bad expression is only logged, and any applications added before the error remain
			// in the list.
			Log.d("MainActivity", "XPathExpressionException : " + exception.getLocalizedMessage());
		}
	}

	/* (non-Javadoc)
	 * @see com.ralravia.septjoursshared.network.NetworkRequestListener#requestLoading(com.ralravia.septjoursshared.network.NetworkRequest)
	 */
	@Override
	public void requestLoading(NetworkRequest request) {
	}

	/*
	 * (non-Javadoc)
	 * @see com.ralravia.septjoursshared.network.NetworkRequestListener#requestDidReceiveResponse(com.ralravia.septjoursshared.network.NetworkRequest, int)
	 */
	@Override
	public void requestDidReceiveResponse(NetworkRequest request,
			int responseCode) {
	}

	/* (non-Javadoc)
	 * @see com.ralravia.septjoursshared.network.NetworkRequestListener#requestDidFinishLoading(com.ralravia.septjoursshared.network.NetworkRequest)
	 */
	@Override
	public void requestDidFinishLoading(NetworkRequest request) {
		final TV5InstructionsDialogFragment fragment = this;
		// Posting through the application handler defers the adapter update to that handler's
		// thread instead of the request's callback thread.
		TV5Application.getHandler().post(new Runnable() {
			@Override
			public void run() {
				fragment.updateDatasAfterLoading();
			}
		});
	}

	/*
	 * (non-Javadoc)
	 * @see com.ralravia.septjoursshared.network.NetworkRequestListener#requestDidFailed(com.ralravia.septjoursshared.network.NetworkRequest, java.lang.Exception)
	 */
	@Override
	public void requestDidFailed(NetworkRequest request, Exception exception) {
	}

	/* (non-Javadoc)
	 * @see com.ralravia.septjoursshared.network.NetworkRequestListener#requestDidProgress(com.ralravia.septjoursshared.network.NetworkRequest, float)
	 */
	@Override
	public void requestDidProgress(NetworkRequest request, float progress) {
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (parent.equals(instructionsList)) {
			selectedInstruction = (TV5Instruction) instructionsListDatas.get(position);
			showInstruction(selectedInstruction);
		} else if(parent.equals(creditsList) && creditsList.getAdapter().getItemViewType(position) == 0) {
			TV5App application = applications.get(position);
			// An application without a URL is ignored; otherwise the URL opens in whatever app
			// handles ACTION_VIEW.
			if (application.getUrl() != null) {
				Uri uri = Uri.parse(application.getUrl());
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		}
	}
	
	/**
	 * Load instruction in webview, or show the credits for "about"
	 * @param instruction
	 */
	private void showInstruction(TV5Instruction instruction) {
		// "about" hides the WebView and shows the credits list instead of loading a page.
		if (!instruction.getInstructionId().equals("about")) {
			webView.setVisibility(View.VISIBLE);
			creditsList.setVisibility(View.GONE);
			boolean isTablet = TV5Application.getInstance().isTablet();  
			// Uses the same asset path pattern as TV5InstructionFragment: folder and suffix from
			// the device type, then the instruction id and localized id string.
			String url = "file:///android_asset/html_" + 
							(isTablet?"tablet":"phone")+ "/"
							+ instruction.getInstructionId() 
							+ (isTablet?"Pad":"Phone") + "_" + this.getString(R.string.id) + ".html";
			
			webView.loadUrl(url);
		} 
		else {
			webView.setVisibility(View.GONE);
			creditsList.setVisibility(View.VISIBLE);
		}
	}

}
