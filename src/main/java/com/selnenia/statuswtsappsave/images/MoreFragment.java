/*
 * Builds the More tab. Its switch stores the new-status preference and starts or stops
 * FileSystemObserverService to match it, and its privacy entry opens Privacy_policy.
 */
package com.selnenia.statuswtsappsave.images;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.selnenia.statuswtsappsave.Activities.Privacy_policy;
import com.selnenia.statuswtsappsave.R;
import com.selnenia.statuswtsappsave.Service.FileSystemObserverService;
import com.selnenia.statuswtsappsave.utils.PrefsManager;

/**
 * The More tab: the new-status notification switch and the privacy policy.
 */
public class MoreFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_more, container, false);
        final String key = getResources().getString(R.string.show_notification_pref);
        CompoundButton notificationSwitch = view.findViewById(R.id.notification_switch);
        // An unset key defaults to false, so the switch starts off on a fresh install.
        notificationSwitch.setChecked(PrefsManager.getInstance().getBoolean(key, false, getContext()));
        notificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                // Splash_Act reads the same flag on the next start.
                PrefsManager.getInstance().putBoolean(key, isChecked, getContext());
                Intent service = new Intent(getContext(), FileSystemObserverService.class);
                if (isChecked) {
                    // Starts it as a foreground service through the application context; the
                    // service calls startForeground in onCreate, as that kind of start requires.
                    ContextCompat.startForegroundService(getContext().getApplicationContext(), service);
                } else {
                    // Stopping the service runs its onDestroy, which stops the folder watch.
                    getContext().stopService(service);
                }
            }
        });
        view.findViewById(R.id.privacy_policy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the privacy policy screen as a new activity on top of this one.
                startActivity(new Intent(getContext(), Privacy_policy.class));
            }
        });
        return view;
    }
}
