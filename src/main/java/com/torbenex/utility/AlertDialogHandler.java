package com.torbenex.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * Utility to handle Android Alert Dialog callback.
 */
public class AlertDialogHandler implements View.OnClickListener{
    // Alert Dialog to display
    AlertDialog mAlertDialog = null;
    
    // Click listener for the dialog buttons
    public static AlertDialogHandler mCallback;
    
    /**
     * Display a Android AlertDialog with one button. 
     * @param aActivity Activity to launch the Dialog
     * @param aCallback Callback object registered for button click event
     * @param aButtonTitle Title of the button to display
     * @param aTitle Title of the dialog
     * @param aMsg Message of the dialog
     */
    public void showAlertDialogOneButton(final Activity aActivity, final IAlertDialogCallback aCallback, final String aButtonTitle,
    		final String aTitle,final String aMsg) {     
    	// Posted to the UI thread so callers on a background thread can show the dialog; the
    	// dialog appears only after this method has returned.
    	aActivity.runOnUiThread(new Runnable() {			
			@Override
			public void run() {
				// Not cancelable, so back or an outside touch cannot close it; the only way out is
				// the button, and every close reaches positiveButtonClicked.
				new AlertDialog.Builder(aActivity).setTitle(aTitle).setCancelable(false).setMessage(aMsg).setPositiveButton(aButtonTitle, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						aCallback.positiveButtonClicked();
					}
				}).setIcon(android.R.drawable.ic_dialog_alert).show();
			}
		});
    }
     
    
    /**
     * Builds a dialog with the WebView, a Cancel button and two empty button rows, and registers
     * this handler as the shared click listener in the static mCallback.
     */
    private void ShowWebViewWithButtons(final Activity aActivity, final String aSearchItem, final IAlertDialogCallback aCallbacks)
    {
    	// Get callback object
    	mCallback = this;
    	
    	// Needed to post on UI thread, because In background thread we cannot change view
    	aActivity.runOnUiThread(new Runnable() {
			public void run() {
				// Prepare a alert dialog
				AlertDialog.Builder alertdialogBuilder = new AlertDialog.Builder(aActivity);
				
		    	/****************** Create Dialog Layout ****************/
		    	// Main LinearLayout 
		    	LinearLayout mainLayout = new LinearLayout(aActivity);
		    	// First row of buttons
		    	LinearLayout firstRowLayout = new LinearLayout(aActivity);
		    	// Holds the rows of buttons
		    	LinearLayout rowsLayout = new LinearLayout(aActivity);
		    	// This layout is oriented below but never added to the dialog.
		    	LinearLayout webViewLayout = new LinearLayout(aActivity);
		    	// Second row of buttons
		    	LinearLayout secondRowLayout = new LinearLayout(aActivity);
		    	// LayoutParams for Buttons, WebView and layouts
		    	LinearLayout.LayoutParams buttonLayoutparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		    	LinearLayout.LayoutParams webViewLayoutparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		    	LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		    	// Set layout to Main Dialog Layout.
				firstRowLayout.setLayoutParams(layoutparams);
				secondRowLayout.setLayoutParams(layoutparams);
				mainLayout.setLayoutParams(layoutparams);
				rowsLayout.setLayoutParams(layoutparams);
				// The weight sum of 10 affects children only when they set a weight, and none of
				// these params do.
				mainLayout.setWeightSum(10);
				
					/************ Create Cancel button**********/
					// Create and set property for button.
					
					Button cancelButton = new Button(aActivity);
					cancelButton.setLayoutParams(buttonLayoutparams);
					cancelButton.setText("Cancel");
					cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
					cancelButton.setLayoutParams(buttonLayoutparams);
					// Id 7 routes the click to the cancel branch of onClick, which cancels the
					// dialog and so fires the cancel listener below.
					cancelButton.setId(7);
					// The button is created and wired here but never added to any layout, so this
					// dialog shows no Cancel button.
					cancelButton.setOnClickListener(mCallback);
					
						/************ Create WebView ***********************/
						WebView webView = new WebView(aActivity);
						// The search item is appended to the page path unencoded, so spaces or
						// reserved characters in it change the path that is loaded.
						webView.loadUrl("https://en.wikipedia.org/wiki/"+aSearchItem);
						webView.getSettings().setJavaScriptEnabled(true);
						webView.requestFocus(View.FOCUS_DOWN);
						webView.setLayoutParams(webViewLayoutparams);
						// Id 10 is what onClick looks up to reload the page, so it must match the
						// lookup there.
						webView.setId(10);
						// Returning true after loading the URL in this view keeps link taps inside
						// the WebView instead of handing them to an external browser.
						webView.setWebViewClient(new WebViewClient() {
				            @Override
				            public boolean shouldOverrideUrlLoading(WebView view, String url) {
				            	// Keep navigation inside the WebView
				                view.loadUrl(url);
				                return true;
				            }
				        });
						
						/*************** Set Layout Parameter ************/
						// Main layout orientation is set to vertical
						mainLayout.setOrientation(LinearLayout.VERTICAL);
						// Button rows layout orientation is set to vertical
						rowsLayout.setOrientation(LinearLayout.VERTICAL);
						// First Row Button layout orientation is Horizontal
						firstRowLayout.setOrientation(LinearLayout.HORIZONTAL);
						// Second Row Button layout orientation is Horizontal
						secondRowLayout.setOrientation(LinearLayout.HORIZONTAL);
						webViewLayout.setOrientation(LinearLayout.HORIZONTAL);
						
						/*********Cancel pressed or modal dismis *******/
						// Set a  callback to on Cancel i.e. if the user decides not to select some button
						alertdialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								// Runs on any cancel, including the back key and the id 7 button,
								// since this builder leaves the dialog cancelable.
								aCallbacks.negativeButtonClicked();
							}
						});
						// Add the button rows to the button layout
						rowsLayout.addView(firstRowLayout);
						rowsLayout.addView(secondRowLayout);
						rowsLayout.setLayoutParams(webViewLayoutparams);	
						// Add web view to main Layout
						mainLayout.addView(webView);
						// Add button layout to main Layout
						mainLayout.addView(rowsLayout);
						
						// set main layout
						alertdialogBuilder.setView(mainLayout);
			            // Stored in the field because onClick finds its views through
			            // mAlertDialog; a newer dialog from this handler replaces it, so clicks
			            // then act on the newer one.
			            mAlertDialog = alertdialogBuilder.create();
						mAlertDialog.show();
			}
		});
    	
    }
    
    /**
     * This Utility show a alert dailog having WebView along with multiple buttons.
     * The button indicates title of the links. When clicked, the views of the link is
     * displayed in WebView
     */
    public void ShowWebViewWithButtons(final Activity aActivity, final String aSearchItem, final String aText1,final String aText2,
    		final String aText3,final String aText4,final String aText5,final String aText6)
    {
    	// Get callback object
    	mCallback = this;
    	
    	// Needed to post on UI thread, because In background thread we cannot change view
    	aActivity.runOnUiThread(new Runnable() {
			public void run() {
				// Prepare a alert dialog
				AlertDialog.Builder alertdialogBuilder = new AlertDialog.Builder(aActivity);
		    	//Linear layout for Rows
		    	LinearLayout mainLayout = new LinearLayout(aActivity);
		    	// Vertical stack: the WebView area on top, then the button rows in order.
		    	mainLayout.setOrientation(LinearLayout.VERTICAL);
		    	LinearLayout row1 = new LinearLayout(aActivity);
		    	LinearLayout row2 = new LinearLayout(aActivity);
		    	LinearLayout row3 = new LinearLayout(aActivity);
		    	LinearLayout row4 = new LinearLayout(aActivity);
		    	LinearLayout webViewLayout = new LinearLayout(aActivity);
		    	// These params object is shared by every button; with weight 1 the buttons in one
		    	// row split its width equally.
		    	LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		    	layoutparams.weight = 1;
		    	Button firstButton = new Button(aActivity);
					firstButton.setText(aText1);
					firstButton.setLayoutParams(layoutparams);
					firstButton.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
					// Ids 1 to 6 make onClick load the button's own text as the page title in the
					// WebView.
					firstButton.setOnClickListener(mCallback);
					firstButton.setId(1);
					// Button 2
					Button secondButton = new Button(aActivity);
					secondButton.setText(aText2);
					secondButton.setLayoutParams(layoutparams);
					secondButton.setOnClickListener(mCallback);
					secondButton.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
					secondButton.setId(2);
				row1.addView(firstButton);
				row1.addView(secondButton);
				
				// Button 3
				Button thirdButton = new Button(aActivity);
					thirdButton.setText(aText3);
					thirdButton.setLayoutParams(layoutparams);
					thirdButton.setOnClickListener(mCallback);
					thirdButton.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
					thirdButton.setId(3);
				row2.addView(thirdButton);
				
				// Button 4
				Button fourthButton = new Button(aActivity);
					fourthButton.setText(aText4);
					fourthButton.setLayoutParams(layoutparams);
					fourthButton.setOnClickListener(mCallback);
					fourthButton.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
					fourthButton.setId(4);
				row2.addView(fourthButton);
				
				// Button 5
				Button fifthButton = new Button(aActivity);
					fifthButton.setText(aText5);
					fifthButton.setLayoutParams(layoutparams);
					fifthButton.setOnClickListener(mCallback);
					fifthButton.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
					fifthButton.setId(5);
				row3.addView(fifthButton);
				
				// Button 6
				Button sixthButton = new Button(aActivity);
					sixthButton.setText(aText6);
					sixthButton.setLayoutParams(layoutparams);
					sixthButton.setOnClickListener(mCallback);
					sixthButton.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
					sixthButton.setId(6);
				row3.addView(sixthButton);
				
				// Button 7
				Button cancelButton = new Button(aActivity);
					// Id 7 makes onClick cancel the dialog; this variant sets no cancel listener,
					// so no callback is told.
					cancelButton.setText("CANCEL");
					cancelButton.setLayoutParams(layoutparams);
					cancelButton.setOnClickListener(mCallback);
					cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
					cancelButton.setId(7);
				row4.addView(cancelButton);
			
				WebView webView = new WebView(aActivity);
				// Loads the search item first; button taps later replace the page with their own
				// titles.
				webView.loadUrl("https://en.wikipedia.org/wiki/"+aSearchItem);
				webView.getSettings().setJavaScriptEnabled(true);
				webView.requestFocus(View.FOCUS_DOWN);
				webView.setId(10);
				// set WebView client
				webView.setWebViewClient(new WebViewClient() {
		            @Override
		            public boolean shouldOverrideUrlLoading(WebView view, String url) {
		                view.loadUrl(url);
		                return true;
		            }
		        });
			// Set parameters
			LinearLayout.LayoutParams weightedLayoutparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			// Weight 1 lets the WebView area take the height the button rows do not use.
			weightedLayoutparams.weight = 1;
			// Set weight to web view layout
			webViewLayout.setLayoutParams(weightedLayoutparams);
			// Add the web view to main layout
			webViewLayout.addView(webView);
			mainLayout.addView(webViewLayout);
			// add row1
			mainLayout.addView(row1);
			// add row2
			mainLayout.addView(row2);
			
			// Without braces this if guards only the row3 line; row4 and everything after always
			// run.
			if(aText5 != null)
				// add row3 if button is given
				mainLayout.addView(row3);
				// add last row
				mainLayout.addView(row4);
				// set view
				alertdialogBuilder.setView(mainLayout);
	            // Kept in the field so onClick can find the WebView with id 10 and the buttons
	            // inside this dialog.
	            mAlertDialog = alertdialogBuilder.create();
				mAlertDialog.show();
			}
		});
    	
    }
    
    /**
     * Display a Android AlertDialog with a positive and a negative button.
     * @param aActivity Activity to launch the Dialog
     */
    public void showAlertDialogTwoButton(final Activity aActivity, final IAlertDialogCallback aCallback, final String aPositiveButtonTitle, final String aNegativeButtonTitle,
    		final String aTitle,final String aMsg) {     
    	// Runs on the UI thread, like the one button variant.
    	aActivity.runOnUiThread(new Runnable() {			
			@Override
			public void run() {
				// Not cancelable, so each close goes through exactly one of the two callbacks.
				new AlertDialog.Builder(aActivity).setTitle(aTitle).setCancelable(false).setMessage(aMsg).setPositiveButton(aPositiveButtonTitle, new DialogInterface.OnClickListener() {
					
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						aCallback.positiveButtonClicked();
					}
				}).setNegativeButton(aNegativeButtonTitle, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						aCallback.negativeButtonClicked();
					}
				}).setIcon(android.R.drawable.ic_dialog_alert).show();
			}
		});
    }

	@Override
	public void onClick(View v) {
		// Dispatch is by view id alone; the ids are set in the builders above, and any other id
		// falls to the default branch and does nothing.
		switch (v.getId()) {
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
					// Update the link
			    	Button selectedButton = mAlertDialog.findViewById(v.getId());
			    	WebView webView = mAlertDialog.findViewById(10);
			    	// The button's text is used as the page title, unencoded, so a button with
			    	// null text adds "null" to the path.
			    	webView.loadUrl("https://en.wikipedia.org/wiki/"+selectedButton.getText());
			     break;
		// Cancel button
		case 7:
			// Close dialogue
			mAlertDialog.cancel();
			break;
		default:
			break;
		}
		
	}
}
