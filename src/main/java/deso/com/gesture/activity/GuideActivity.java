package deso.com.gesture.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import deso.com.gesture.R;

public class GuideActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide_container);

        // Skipping finishes only the guide, so the screen that opened it shows again.
        findViewById(R.id.action_skip_guide).setOnClickListener(view -> {
            finish();
        });
    }
}
