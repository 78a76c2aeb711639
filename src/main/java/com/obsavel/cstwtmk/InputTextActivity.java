/*
 * A text-entry screen. It pre-fills the edit box from an optional "text" extra, and OK returns the
 * trimmed text under the same key with RESULT_OK, or RESULT_CANCELED with no data when only
 * whitespace was typed. The toolbar's up button closes the screen without setting a result.
 */
package com.obsavel.cstwtmk;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.EditText;

import analytics2.AnalyticsTracker;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.milelia.screenrecorder.capture.R;

public class InputTextActivity extends AppCompatActivity {

    @BindView(R.id.editTextView)
    public EditText mEditTextView;

    @BindView(R.id.toolbar)
    public Toolbar mToolbar;

    public String text;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_text);
        // Binding must follow setContentView, or the bound views would not exist yet.
        ButterKnife.bind(this, getWindow().getDecorView());
        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Without the extra, the edit box keeps its layout default.
        if (getIntent().hasExtra("text")) {
            String initialText = getIntent().getStringExtra("text");
            mEditTextView.setText(initialText);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @OnClick(R.id.okBtn)
    public void onViewClicked() {
        AnalyticsTracker.getInstance(this).logEvent("PERSONALIZED_WATERMARK_CLICK_TEXT_OK1", "InputTextActivity");
        // Trimming decides the outcome. For example, "  Logo " returns "Logo", while "   " becomes
        // empty and the screen cancels.
        text = mEditTextView.getText().toString().trim();
        if(!TextUtils.isEmpty(text)){
            Intent intent = new Intent();
            intent.putExtra("text",text);
            setResult(RESULT_OK,intent);
        }else {
            //返回空
            setResult(RESULT_CANCELED,null);
        }
        finish();
    }
}
