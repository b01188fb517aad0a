/*
 * Sets or changes the PIN stored under hideAppPin in the default shared preferences. The isSetPin
 * extra, true by default, picks the mode: set mode asks for a new PIN twice, and change mode also
 * shows the old-PIN field. The Done listener calls savePin when the fields pass, or validatePin to
 * mark errors. Both back paths finish with the left slide animation.
 */
package talnotix.pclauncher.mainactivities;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import talnotix.pclauncher.R;

public class HideAppSetPin extends Activity {
    private EditText newPinField;
    private EditText confirmPinField;
    private EditText oldPinField;
    private boolean isSetPin;
    private SharedPreferences prefs;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.anim_left_in, R.anim.anim_left_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hide_app_set_pin_layout);

        // A missing extra defaults to set mode, in which the old-PIN field and its label keep the
        // visibility given by the layout.
        isSetPin = getIntent().getBooleanExtra("isSetPin", true);


        newPinField = (EditText) findViewById(R.id.et_enter_pin);
        confirmPinField = (EditText) findViewById(R.id.et_confirm_pin);
        oldPinField = (EditText) findViewById(R.id.et_enter_old_pin);

        TextView oldText = (TextView)findViewById(R.id.tv_old_pin);

        if (!isSetPin){
            oldText.setVisibility(View.VISIBLE);
            oldPinField.setVisibility(View.VISIBLE);
        }

        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        findViewById(R.id.tv_done).setOnClickListener(new HideAppSetPinDoneListener());
        findViewById(R.id.iv_back).setOnClickListener(new HideAppSetPinBackListener());
    }

    class HideAppSetPinDoneListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
           if (isSetPin){
               // Set mode passes only when new and confirm are both non-empty and equal; e.g. 1234
               // and 1234 are saved, while 1234 and 1243 go to validatePin.
               if (newPinField.getText().toString().isEmpty() || confirmPinField.getText().toString().isEmpty()
                       || !newPinField.getText().toString().equals(confirmPinField.getText().toString())){
                   validatePin();
               }else{
                   savePin();
               }
           }else{
               if (oldPinField.getText().toString().isEmpty() || newPinField.getText().toString().isEmpty()
                       || confirmPinField.getText().toString().isEmpty()){
                   validatePin();
               } else if (!oldPinField.getText().toString().equals(prefs.getString("hideAppPin", ""))
                       || !newPinField.getText().toString().equals(confirmPinField.getText().toString())){
                   validatePin();
               }else{
                   savePin();
               }
           }
        }
    }

    class HideAppSetPinBackListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
           finish();
            overridePendingTransition(R.anim.anim_left_in, R.anim.anim_left_out);
        }
    }

    private void savePin(){
        final SharedPreferences.Editor editor = prefs.edit();
        // Overwrites any earlier value with the new field's text; apply writes asynchronously.
        editor.putString("hideAppPin", newPinField.getText().toString());
        editor.apply();
        if (isSetPin){
            Toast.makeText(this, "Hide app pin setup successful", Toast.LENGTH_SHORT).show();
        }else{
            Toast.makeText(this, "Hide app pin updated successfully", Toast.LENGTH_SHORT).show();
        }
        finish();
        overridePendingTransition(R.anim.anim_left_in, R.anim.anim_left_out);
    }

    /**
     * Marks only the first empty field, checked in order old (change mode only, set mode hides it),
     * new, confirm, and then shows one toast chosen by mode.
     */
    private void validatePin(){
        if (!isSetPin && oldPinField.getText().toString().isEmpty()){
            oldPinField.setError("Empty");
        }else if (newPinField.getText().toString().isEmpty()){
            newPinField.setError("Empty");
        }else if (confirmPinField.getText().toString().isEmpty()){
            confirmPinField.setError("Empty");
        }

        // The toast depends only on the mode and the old PIN, not on which field was marked. Set
        // mode always reports a mismatch, and change mode compares the old field with the stored
        // PIN to choose between its two messages.
        if (isSetPin){
            Toast.makeText(this, "Pin doesn't match", Toast.LENGTH_SHORT).show();
        }else {
            if (oldPinField.getText().toString().equals(prefs.getString("hideAppPin", ""))){
                Toast.makeText(this, "New Pin doesn't match", Toast.LENGTH_SHORT).show();
            }else{
                Toast.makeText(this, "Incorrect old Pin", Toast.LENGTH_SHORT).show();
            }

        }
    }
}
