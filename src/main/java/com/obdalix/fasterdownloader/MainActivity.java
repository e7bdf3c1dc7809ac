/*
 * Reads the search field only when the button is tapped, so the query is whatever text it holds
 * then, empty text included, passed on with no checks or trimming.
 */
package com.obdalix.fasterdownloader;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

/**
 * Home screen: the typed word goes to SearchResultsActivitySwipe as the "query" extra.
 */
public class MainActivity extends Activity {

	private EditText searchField;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// The lookup needs setContentView to have run first, or findViewById finds no field.
		searchField = findViewById(R.id.search_field);
		findViewById(R.id.search_button).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this, SearchResultsActivitySwipe.class);
				intent.putExtra("query", searchField.getText().toString());
				startActivity(intent);
			}
		});
	}
}
