/*
 * Dialog-style activity that asks the user to rate the app. The later button resets the nRateCount
 * counter in MyPrefsFile to 0. The rate button stores bRate as true and opens the store listing.
 * Either click then closes the activity.
 */
package com.TeltaVio.MagnifierFlashlight;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

public class DialogRate extends Activity implements View.OnClickListener {
    public Button laterButton;
    public Context context;
    public TextView rateText;
    public Button rateOkButton;

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Because super is not called, the platform's close-on-outside-touch handling is skipped,
        // so touching outside the dialog window never closes it.
        return false;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dlg_message);
        this.context = getApplicationContext();
        this.rateText = (TextView) findViewById(R.id.dlg_text);
        // dlg_okbutton is relabelled as the later button and dlg_anybutton as the rate button, and
        // onClick relies on that mapping.
        this.laterButton = (Button) findViewById(R.id.dlg_okbutton);
        this.rateOkButton = (Button) findViewById(R.id.dlg_anybutton);
        this.laterButton.setText(R.string.later_text);
        this.rateText.setText(R.string.ratestar_text);
        this.rateOkButton.setText(R.string.rateok_text);
        this.laterButton.setOnClickListener(this);
        this.rateOkButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.dlg_okbutton) {
            SharedPreferences.Editor edit = getApplicationContext().getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE).edit();
            edit.putInt("nRateCount", 0);
            // commit writes synchronously, so the value is stored before finish runs.
            edit.commit();
        } else if (id == R.id.dlg_anybutton) {
            SharedPreferences.Editor edit2 = getApplicationContext().getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE).edit();
            edit2.putBoolean("bRate", true);
            edit2.commit();
            openMarket();
        } else {
            // Clicks from any other view leave the dialog open.
            return;
        }
        finish();
    }

    public final void openMarket() {
        Uri parse = Uri.parse("market://details?id=" + this.context.getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, parse);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, " unable to find market app", Toast.LENGTH_LONG).show();
        }
    }
}
