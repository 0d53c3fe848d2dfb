/*
 * Works out how many ounces of one fertilizer to add to a stock tank so that water diluted through
 * an injector carries a wanted ppm of nitrogen, phosphorus or potassium. Each input field has a
 * text watcher that parses its text into a matching double on every edit, and stores 0.0 for text
 * that is not a number. The calculate handler reads those doubles and the spinner's chosen label.
 * It checks that all six fields hold text and that the chosen percentage is not zero, then writes
 * a one-decimal result into the output field. The doubles and the label are saved into the
 * instance state bundle and read back in onCreate.
 */
package com.dalriria.simplefertilizercalc;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

public class MainActivity extends Activity {

	private Spinner nutrientSelectedSpinner;
	private EditText desiredPPMEditText, stockTankVolumeEditText, injectorRatioEditText, nEditText, pEditText, kEditText, addOuncesEditText;
	/**
	 * Holds the spinner's label text, which the calculate handler compares with "N", "P" and "K";
	 * any other label produces no output.
	 */
	private String itemselected;
	/**
	 * Parsed copies of the input fields, kept current by the watchers, so the calculate handler
	 * never parses text itself.
	 */
	private double finalppm, stocktankvolume, injectordilution, nitrogenpercent, phosphoruspercent, potassiumpercent;
	/**
	 * Bundle keys, each used once when saving and once when restoring; if only one side is
	 * changed, getDouble returns 0.0 and getString returns null for the unmatched key.
	 */
	private static final String PPM_WANTED = "PPM_WANTED";
	private static final String STOCK_VOLUME = "STOCK_VOLUME";
	private static final String DILUTION_FACTOR = "DILUTION_FACTOR";
	private static final String N_PERCENT = "N_PERCENT";
	private static final String P_PERCENT = "P_PERCENT";
	private static final String K_PERCENT = "K_PERCENT";
	private static final String NUTRIENT_SELECTED = "NUTRIENT_SELECTED";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		// A fresh start zeroes the numbers, and itemselected stays null until the spinner reports
		// a selection.
		if(savedInstanceState == null) {
			finalppm = 0.0;
			stocktankvolume = 0.0;
			injectordilution = 0.0;
			nitrogenpercent = 0.0;
			potassiumpercent = 0.0;
			phosphoruspercent = 0.0;
		} else {
			// Restores the values saved in onSaveInstanceState, so a recreated activity calculates
			// from them without the user retyping.
			finalppm = savedInstanceState.getDouble(PPM_WANTED);
			stocktankvolume = savedInstanceState.getDouble(STOCK_VOLUME);
			injectordilution = savedInstanceState.getDouble(DILUTION_FACTOR);
			nitrogenpercent = savedInstanceState.getDouble(N_PERCENT);
			phosphoruspercent = savedInstanceState.getDouble(P_PERCENT);
			potassiumpercent = savedInstanceState.getDouble(K_PERCENT);
			itemselected = savedInstanceState.getString(NUTRIENT_SELECTED);
		}
		
		desiredPPMEditText = findViewById(R.id.desiredPPMEditText);
		// Every later change to this field, including clearing it, updates its double through the
		// watcher.
		desiredPPMEditText.addTextChangedListener(desiredPPMEditTextWatcher);
		
		stockTankVolumeEditText = findViewById(R.id.stockTankVolumeEditText);
		stockTankVolumeEditText.addTextChangedListener(stockTankVolumeEditTextWatcher);
		
		injectorRatioEditText = findViewById(R.id.injectorRatioEditText);
		injectorRatioEditText.addTextChangedListener(injectorRatioEditTextWatcher);
		
		nEditText = findViewById(R.id.nEditText);
		nEditText.addTextChangedListener(nEditTextWatcher);
		
		pEditText = findViewById(R.id.pEditText);
		pEditText.addTextChangedListener(pEditTextWatcher);
		
		kEditText = findViewById(R.id.kEditText);
		kEditText.addTextChangedListener(kEditTextWatcher);
		
		// The output field has no watcher and is written only by the two button handlers.
		addOuncesEditText= findViewById(R.id.addOuncesEditText); 
		
		nutrientSelectedSpinner = findViewById(R.id.nutrientSelectedSpinner);
		
		// Spinner entries come from the nutrient_array resource; the handler only acts on entries
		// whose text is exactly N, P or K.
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.nutrient_array, android.R.layout.simple_spinner_item);
		
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		nutrientSelectedSpinner.setAdapter(adapter);
		
		nutrientSelectedSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			
			public void onNothingSelected(AdapterView<?> parent) {
				
			}

			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Stores the label text rather than the position, so the calculation depends on
				// the label strings.
				itemselected = nutrientSelectedSpinner.getSelectedItem().toString();
			}
		});
		
		Button calculateButton = findViewById(R.id.calculateButton);
		calculateButton.setOnClickListener(calculateButtonListener);
		
		Button clearButton = findViewById(R.id.clearButton);
		clearButton.setOnClickListener(clearButtonListener);
		
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The superclass call saves the views' own state; the lines after it add the parsed
		// numbers and the label.
		super.onSaveInstanceState(outState);
		
		outState.putDouble(PPM_WANTED, finalppm);
		outState.putDouble(STOCK_VOLUME, stocktankvolume);
		outState.putDouble(DILUTION_FACTOR, injectordilution);
		outState.putDouble(N_PERCENT, nitrogenpercent);
		outState.putDouble(P_PERCENT, phosphoruspercent);
		outState.putDouble(K_PERCENT, potassiumpercent);
		outState.putString(NUTRIENT_SELECTED, itemselected);
	}
	
	private View.OnClickListener calculateButtonListener = new View.OnClickListener() {
		
		public void onClick(View v) {
			// The raw strings are read only to test for emptiness; the numbers used come from the
			// fields the watchers set.
			String ppm = desiredPPMEditText.getText().toString();
			String stockvol = stockTankVolumeEditText.getText().toString();
			String injrat = injectorRatioEditText.getText().toString();
			String n = nEditText.getText().toString();
			String p = pEditText.getText().toString();
			String k = kEditText.getText().toString();
			
			// Text such as "." passes this emptiness test but parses to 0.0 in its watcher, so a
			// zero ppm gives a result of 0.0 rather than a warning.
			if((ppm.length() != 0) && (stockvol.length() != 0) && (injrat.length() != 0) && (n.length() != 0) && (p.length() != 0) && (k.length() != 0)) {
				// The selected nutrient's percentage is divided by below, so a zero, typed or stored
				// for a non-number, gets a warning instead of Infinity or NaN.
				if((itemselected.equals("N") && nitrogenpercent == 0) || (itemselected.equals("P") && phosphoruspercent == 0) || (itemselected.equals("K") && potassiumpercent == 0)) {
					Toast.makeText(getApplicationContext(), "Percentage of the selected nutrient must not be zero!", Toast.LENGTH_LONG).show();
					return;
				}
				( (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE) ).hideSoftInputFromWindow(v.getWindowToken(), 0);
				
				// Each branch computes ppm / (75 * percent * factor) * ratio * volume / 16 and
				// differs only in the factor applied to the percentage; a zero ratio or volume
				// gives 0.0.
				if(itemselected.equals("N")) {
					// Worked example: 20% N, 200 ppm, ratio 100, stock volume 5 gives 75*20 =
					// 1500, then 200/1500 = 0.1333, then *100 = 13.33, then *5 = 66.67, then /16 =
					// 4.17, shown as "4.2".
					double calc1 = 75*nitrogenpercent;
					double calc2 = finalppm / calc1;
					double calc3 = calc2 * injectordilution;
					double calc4 = calc3 * stocktankvolume;
					double fin = calc4 / 16;
					// "%.01f" rounds to one decimal place using the default locale, so the decimal
					// separator may be a comma.
					addOuncesEditText.setText(String.format("%.01f", fin));
				} else if(itemselected.equals("P")) {
					// P2O5 percentage scaled to elemental phosphorus
					double calc1 = 75*phosphoruspercent*.43662;
					double calc2 = finalppm / calc1;
					double calc3 = calc2 * injectordilution;
					double calc4 = calc3 * stocktankvolume;
					double fin = calc4 / 16;
					addOuncesEditText.setText(String.format("%.01f", fin));
				} else if(itemselected.equals("K")) {
					// K2O percentage scaled to elemental potassium
					double calc1 = 75*potassiumpercent*.83;
					double calc2 = finalppm / calc1;
					double calc3 = calc2 * injectordilution;
					double calc4 = calc3 * stocktankvolume;
					double fin = calc4 / 16;
					addOuncesEditText.setText(String.format("%.01f", fin));
				}
				
			} else {
				// Any empty field ends up here, and the output field keeps its previous value.
				Toast.makeText(getApplicationContext(), "One or more required fields missing!", Toast.LENGTH_LONG).show();
			}
		}
	};
	
	private View.OnClickListener clearButtonListener = new View.OnClickListener() {
		
		public void onClick(View v) {			
			// Setting each field to empty fires its watcher, whose parse of "" fails and resets
			// the double to 0.0, so the stored numbers match the cleared screen; the spinner
			// choice is left unchanged.
			desiredPPMEditText.setText("");
			stockTankVolumeEditText.setText("");
			injectorRatioEditText.setText("");
			nEditText.setText("");
			pEditText.setText("");
			kEditText.setText("");
			addOuncesEditText.setText("");
		}
	};
	
	private TextWatcher desiredPPMEditTextWatcher = new TextWatcher() {
		
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			try {
				// Runs on every keystroke, so partial text such as "-" or "1e" fails to parse and
				// stores 0.0 until it becomes a number.
				finalppm = Double.parseDouble(s.toString());
			} catch (NumberFormatException e) {
				finalppm = 0.0;
			}
		}
		
		public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
		
		public void afterTextChanged(Editable s) { }
	};
	
	private TextWatcher stockTankVolumeEditTextWatcher = new TextWatcher() {
		
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			try {
				// Same parse-or-zero rule as the ppm watcher; a zero volume makes the result 0.0.
				stocktankvolume = Double.parseDouble(s.toString());
			} catch (NumberFormatException e) {
				stocktankvolume = 0.0;
			}
		}
		
		public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
		
		public void afterTextChanged(Editable s) { }
	};
	
	private TextWatcher injectorRatioEditTextWatcher = new TextWatcher() {
		
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			try {
				// Same parse-or-zero rule; a zero ratio makes the result 0.0.
				injectordilution = Double.parseDouble(s.toString());
			} catch (NumberFormatException e) {
				injectordilution = 0.0;
			}
		}
		
		public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
		
		public void afterTextChanged(Editable s) { }
	};
	
	private TextWatcher nEditTextWatcher = new TextWatcher() {
		
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			try {
				// A zero stored here is what the zero-percentage check catches when N is selected.
				nitrogenpercent = Double.parseDouble(s.toString());
			} catch (NumberFormatException e) {
				nitrogenpercent = 0.0;
			}
		}
		
		public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
		
		public void afterTextChanged(Editable s) { }
	};
	
	private TextWatcher pEditTextWatcher = new TextWatcher() {
		
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			try {
				// A zero stored here is caught by the zero-percentage check only when P is
				// selected.
				phosphoruspercent = Double.parseDouble(s.toString());
			} catch (NumberFormatException e) {
				phosphoruspercent = 0.0;
			}
		}
		
		public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
		
		public void afterTextChanged(Editable s) { }
	};
	
	private TextWatcher kEditTextWatcher = new TextWatcher() {
		
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			try {
				// A zero stored here is caught by the zero-percentage check only when K is
				// selected.
				potassiumpercent = Double.parseDouble(s.toString());
			} catch (NumberFormatException e) {
				potassiumpercent = 0.0;
			}
		}
		
		public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
		
		public void afterTextChanged(Editable s) { }
	};
}
