/*
 * Reads the terms or the privacy text from a raw resource chosen by EXTRA_TOS, one trimmed line
 * per list entry, and shows the lines under the matching title.
 */
package com.mycompany.app.setting;

import android.graphics.Color;
import android.os.Bundle;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainTxtAdapter;
import com.mycompany.app.soulbrowses.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Shows the terms of service (EXTRA_TOS true) or the privacy policy, from the texts that ship
 * with the app.
 */
public class SettingInfoLegalView extends SettingActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean isTos = getIntent().getBooleanExtra("EXTRA_TOS", false);
        setContentLayout(R.layout.setting_legal, isTos ? R.string.notice_tos : R.string.notice_privacy);
        listView.setBackgroundColor(MainApp.nightMode ? MainApp.nightColor : Color.WHITE);

        ArrayList<String> lines = new ArrayList<>();
        // try-with-resources closes the reader. If reading fails partway, the lines read so far
        // are still shown, and the list is empty if nothing was read.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(getResources()
                .openRawResource(isTos ? R.raw.terms : R.raw.privacy), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Trimming drops leading spaces, so any indentation in the text is lost.
                lines.add(line.trim());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        listView.setAdapter(new MainTxtAdapter(lines));
        finishInit();
    }
}
