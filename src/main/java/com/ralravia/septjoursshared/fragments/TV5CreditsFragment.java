/*
 * Shows a credits screen. When the view is created, it fetches an XML document over HTTP and
 * parses the French credit text and a list of applications from it. They appear in one list, with
 * the applications first and the credit after them. requestDidLoadRawResponse fills the
 * applications and credit fields. requestDidFinishLoading then posts updateDatasAfterLoading to
 * the application handler, which rebuilds listDatas and hands it to the adapter. Tapping an
 * application row opens its URL with an ACTION_VIEW intent.
 */
package com.ralravia.septjoursshared.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.ralravia.septjoursshared.R;
import com.ralravia.septjoursshared.TV5Application;
import com.ralravia.septjoursshared.adapters.TV5BaseAdapter;
import com.ralravia.septjoursshared.adapters.TV5CreditsAdapter;
import com.ralravia.septjoursshared.models.TV5App;
import com.ralravia.septjoursshared.models.TV5Credit;
import com.ralravia.septjoursshared.network.NetworkRequest;
import com.ralravia.septjoursshared.network.NetworkRequestListener;
import com.ralravia.septjoursshared.utils.Utils;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.apache.http.util.ByteArrayBuffer;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class TV5CreditsFragment extends TV5ListFragment implements NetworkRequestListener {
	/**
	 * updateCredits resets this to an empty list before each request, and parsing then appends to
	 * it.
	 */
	private ArrayList<TV5App> applications;
	/**
	 * Stays null until a response holds a French credit; a later response without one keeps the
	 * earlier value.
	 */
	private TV5Credit credit;

	public TV5CreditsFragment() { }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		View mainView = inflater.inflate(R.layout.credits_fragment, container, false);

		initListView(mainView, R.id.credits_list, R.layout.credits_list_applications_row, R.layout.credits_list_credits_row);

		updateCredits();

        return mainView;
	}

	@Override
	protected void loadListDatas() {
		this.listDatas = new ArrayList<>();
		
		// Applications go first, so any position below their count is also their index in
		// applications, which onItemClick relies on when it reads applications.get(position).
		if(applications != null) this.listDatas.addAll(applications);
		if(credit != null) this.listDatas.add(credit);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if(this.list.getAdapter().getItemViewType(position) == 0){
			TV5App application = this.applications.get(position);
			if(application.getUrl() != null){
				Uri uri = Uri.parse(application.getUrl());
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		}
	}

	public void updateDatasAfterLoading() {
		this.loadListDatas();

		TV5BaseAdapter tv5BaseAdapter = (TV5BaseAdapter)this.list.getAdapter();
		tv5BaseAdapter.setDatas(this.listDatas);
		tv5BaseAdapter.notifyDataSetChanged();
	}

	/***********************************************************************************************
	 * getCredits request
	 **********************************************************************************************/
	private void updateCredits() {
		this.applications = new ArrayList<TV5App>();

		NetworkRequest request = new NetworkRequest("http://www.broadcaster.example/iphone/appli7j/bo/getCredits.php", "GET", null, this);
		request.send();
	}

    public void requestDidLoadRawResponse(NetworkRequest request, ByteArrayBuffer data) {
        XPath xpath = XPathFactory.newInstance().newXPath();

        try {
			// Each evaluate gets its own InputSource over the same bytes, because a stream is used
			// up once read. Only the first matching contenu node is kept.
			NodeList credits = (NodeList)xpath.evaluate("/credits/credit/lang[@id='fr']/contenu", new InputSource(new ByteArrayInputStream(data.toByteArray())), XPathConstants.NODESET);

            if(credits != null && credits.getLength() > 0){
                this.credit = new TV5Credit();
                this.credit.setContent(credits.item(0).getTextContent());
			}
			
			// //application matches application elements at any depth below /credits/applications.
			// Each one is built from its url value and then updated from the whole node.
			NodeList applications = (NodeList)xpath.evaluate("/credits/applications//application", new InputSource(new ByteArrayInputStream(data.toByteArray())), XPathConstants.NODESET);
			if(applications != null){
				int n = applications.getLength();
				for (int i = 0; i < n; i++) {
					Node item = applications.item(i);

                    TV5App application = new TV5App(Utils.getValueForXPath(item, "url"));
                    application.updateWithXMLNode(item);
					this.applications.add(application);
				}
			}
		} catch (XPathExpressionException exception) {
			// An expression error is only logged, and anything parsed before it stays in the
			// fields.
			Log.d("MainActivity", "XPathExpressionException : " + exception.getLocalizedMessage() );
		}
    }

    public void requestDidFinishLoading(NetworkRequest request) {
		final TV5CreditsFragment fragment = this;

        // The adapter update runs as a task posted to the application handler, not inside the
        // network callback.
        TV5Application.getHandler().post(new Runnable() {
			public void run() {
				fragment.updateDatasAfterLoading();
			}
        });
		
    }
	
	/**
	 * These listener callbacks are empty: loading, status, progress and failure change nothing on
	 * screen.
	 */
	public void requestLoading(NetworkRequest request) { }

	public void requestDidReceiveResponse(NetworkRequest request, int statusCode) { }

	public void requestDidProgress(NetworkRequest request, float progress) { }

	public void requestDidFailed(NetworkRequest request, Exception exception) { }

	@Override
	public TV5BaseAdapter getAdapter() {
		return new TV5CreditsAdapter();
	}
}
