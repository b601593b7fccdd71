/*
 * Lets the caller edit one string and returns it as an activity result. The caller passes
 * "oldtext" to prefill the field and a "RESULT_TEXT_INFO" value that comes back unchanged. finish
 * returns "newtext" together with that value, using RESULT_OK only when the button was pressed and
 * RESULT_CANCELED otherwise, for example on Back.
 */
package com.soldeNor.intent;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.soldeNor.R;

public class texteditor extends Activity implements View.OnClickListener{
	
	EditText textEditor_editText;
	Button textEditor_button;
	String RESULT_TEXT_INFO;
	int RESULT_CODE;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dod_intent_texteditor); 
		Bundle extras = getIntent().getExtras(); 
		if(extras !=null)
		{
			findViewsById();
			// Starts as cancelled so leaving without the button, such as by Back, reports
			// RESULT_CANCELED; onClick switches it to RESULT_OK.
			RESULT_CODE=RESULT_CANCELED;
			textEditor_button.setOnClickListener(this);
			String oldtext= extras.getString("oldtext");
			RESULT_TEXT_INFO=extras.getString("RESULT_TEXT_INFO");
			if (oldtext!=null){
				textEditor_editText.setText(oldtext);
			}
		}
	}

	public void findViewsById() {
		textEditor_editText=(EditText) findViewById(R.id.textEditor_editText);
		textEditor_button=(Button) findViewById(R.id.textEditor_button);
	}

	@Override
	public void onClick(View v) {
		RESULT_CODE=RESULT_OK;
		finish();
	}
	
	  @Override
	  public void finish() {
	        Intent data = new Intent();
	        data.putExtra("newtext",	textEditor_editText.getText().toString());
			data.putExtra("RESULT_TEXT_INFO",	RESULT_TEXT_INFO);
	        // Return the edited text to the caller
	        setResult(RESULT_CODE, data);
	        super.finish();
	      }
}
