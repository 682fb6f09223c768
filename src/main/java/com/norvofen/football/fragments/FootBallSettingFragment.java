/*
 * Lets the user pick the app language, a local or custom time zone, and notification options,
 * saving each choice at once through LanguageUtility. Three parallel six-slot arrays (rows, texts,
 * icons) put the four language rows first and the two zone rows at ZONE1_INDEX and ZONE2_INDEX.
 * findCurrentSelection reads the stored settings back, relabels the views in the current language,
 * and ends in showSelection, which moves the tick icons. A custom zone is chosen in ZoneList, and
 * the row labels are redrawn once onActivityResult gets its OK result. Every change sets RESULT_OK
 * on the host activity so its caller can tell that a setting changed.
 */
package com.norvofen.football.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.norvofen.football.FootBallDataStoreImpl;
import com.norvofen.football.FootBallUtil;
import com.norvofen.football.R;
import com.norvofen.football.activities.ZoneList;
import com.norvofen.library.fragment.BaseFragment;
import com.norvofen.library.util.LanguageUtility;

import java.util.Locale;
import java.util.TimeZone;

public class FootBallSettingFragment extends BaseFragment {
    private CheckBox chk_show_notification;
    private CheckBox chk_play_shound;
    private TextView notificationTitle;
    private TextView notificationEnable;
    private TextView notificationPlaySound;

    /**
     * Shared by all six rows: the tapped row's position in rows picks either a language (0–3) or a
     * zone option (4–5).
     */
    private View.OnClickListener mRowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            // If v is not in rows the loop runs to the end, i equals rows.length, and the tap is
            // ignored.
            int i = 0;
            for (View r : rows) {
                if (r == v) {
                    break;
                }
                i++;
            }
            if (i < rows.length) {
                if (i < ZONE1_INDEX) {
                    // Tapping the language that is already selected does nothing, so the store is
                    // not reloaded for no change.
                    if (selected_language_index != i) {
                        selected_language_index = i;
                        LanguageUtility.setLanguage(getActivity(), languages[selected_language_index]);

                        // Runs after setLanguage, so the store reloads with the new language
                        // already saved.
                        FootBallDataStoreImpl.getInstance().changeLanguage(getActivity());

                        findCurrentSelection();
                        getActivity().setResult(Activity.RESULT_OK);
                    }
                } else {
                    // Rebased to 0 for the local row and 1 for the custom row; for example, row 5
                    // gives 5 - 4 = 1.
                    i = i - ZONE1_INDEX;
                    if (i == 1) {
                        //custom timezone
                        showCustomTimeZoneSelection();
                    } else {
                        selected_timeZone_index = i;
                        // The local option saves the device's default zone ID as it is at the
                        // moment of the tap.
                        LanguageUtility.setTimeZone(getActivity(), TimeZone.getDefault().getID());
                        FootBallDataStoreImpl.getInstance().onTimeZoneChanged(getActivity());
                        // Redraws the zone labels: the local row names the zone again.
                        findCurrentSelection();
                        getActivity().setResult(Activity.RESULT_OK);
                    }
                    // On the custom branch this redraws the old ticks; the tick moves to the
                    // custom row only after ZoneList returns OK.
                    showSelection();
                }
            }
        }
    };

    private void findCurrentSelection() {
        String lan = LanguageUtility.getCurrentLanguage(getActivity());
        // If the stored language is not in languages, selected_language_index keeps its previous
        // value.
        for (int i = 0; i < languages.length; i++) {
            if (languages[i].equals(lan)) {
                selected_language_index = i;
                break;
            }
        }
        TimeZone timeZone = LanguageUtility.getTimeZone(getActivity());
        // A stored zone counts as local only if its ID equals the device default's ID, so a custom
        // pick of that same zone shows as local.
        if (timeZone.getID().equals(TimeZone.getDefault().getID())) {
            selected_timeZone_index = 0;
            ((TextView) texts[ZONE1_INDEX]).setText(LanguageUtility.getLocalizedResource(getActivity(), R.string.local_time_zone_lable) + " - " + timeZone.getDisplayName(new Locale(LanguageUtility.getCurrentLanguage(getActivity()))));
            ((TextView) texts[ZONE2_INDEX]).setText(LanguageUtility.getLocalizedResource(getActivity(), R.string.custom_time_zone_lable));
        } else {
            // A custom zone's name goes on the second zone row, and the first row goes back to the
            // bare local label.
            selected_timeZone_index = 1;
            ((TextView)texts[ZONE1_INDEX]).setText(LanguageUtility.getLocalizedResource(getActivity(), R.string.local_time_zone_lable));
            ((TextView)texts[ZONE2_INDEX]).setText(timeZone.getDisplayName(new Locale(LanguageUtility.getCurrentLanguage(getActivity()))));
        }
        notificationTitle.setText(LanguageUtility.getLocalizedResource(getActivity(), R.string.notificationTitle));
        notificationEnable.setText(LanguageUtility.getLocalizedResource(getActivity(), R.string.notificationEnable));
        notificationPlaySound.setText(LanguageUtility.getLocalizedResource(getActivity(), R.string.notificationSound));
        // Both notification options default to on when they have never been saved.
        chk_play_shound.setChecked(LanguageUtility.getBoolean(getActivity(), "notification_sound", true));
        chk_show_notification.setChecked(LanguageUtility.getBoolean(getActivity(), "notification", true));
        showSelection();
    }

    private void showCustomTimeZoneSelection() {
        Intent intent = new Intent(getActivity(), ZoneList.class);
        // 111 is the request code that onActivityResult checks for.
        startActivityForResult(intent, 111);
    }

    /**
     * ZoneList has already stored the picked zone; this redraws the zone rows and tells the host
     * that a setting changed.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or any other request, leaves the labels and the result unchanged.
        if (requestCode == 111 && resultCode == Activity.RESULT_OK) {
            findCurrentSelection();
            getActivity().setResult(Activity.RESULT_OK);
        }
    }

    private void showSelection() {
        // Hides all six ticks first so only one language tick and one zone tick stay visible; for
        // example, language index 2 with a custom zone shows icons 2 and 5.
        for (View c : icons) {
            c.setVisibility(View.INVISIBLE);
        }
        icons[selected_language_index].setVisibility(View.VISIBLE);
        icons[selected_timeZone_index + ZONE1_INDEX].setVisibility(View.VISIBLE);
    }

    private int selected_language_index = 0;
    private int selected_timeZone_index = 0;
    /**
     * Positions of the two zone rows in rows, texts and icons, right after the four languages.
     */
    private final static int ZONE1_INDEX = 4, ZONE2_INDEX = 5;
    /**
     * The order must match the language rows: index i here is the language set by tapping rows[i].
     */
    private String[] languages = new String[]{"en", "es", "ne", "hi"};
    private View rows[];
    private View texts[];
    private View icons[];

    @Override
    public String getFragmentTrackingName() {
        return "football_setting";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.football_settings_fragment, container, false);

        rows = new View[]{
                view.findViewById(R.id.row1),
                view.findViewById(R.id.row2),
                view.findViewById(R.id.row3),
                view.findViewById(R.id.row4),
                view.findViewById(R.id.t_row1),
                view.findViewById(R.id.t_row2)
        };

        texts = new View[]{
                view.findViewById(R.id.lang1),
                view.findViewById(R.id.lang2),
                view.findViewById(R.id.lang3),
                view.findViewById(R.id.lang4),

                view.findViewById(R.id.timeZone1),
                view.findViewById(R.id.timeZone2)
        };
        icons = new View[]{
                view.findViewById(R.id.icon1),
                view.findViewById(R.id.icon2),
                view.findViewById(R.id.icon3),
                view.findViewById(R.id.icon4),
                view.findViewById(R.id.t_icon1),
                view.findViewById(R.id.t_icon2)
        };

        for (View r : rows) {
            r.setOnClickListener(mRowClickListener);
        }

        chk_show_notification = view.findViewById(R.id.chk_show_notification);
        chk_play_shound = view.findViewById(R.id.chk_play_shound);
        // Tapping the whole row flips the checkbox in code and then saves it; the match alarm is
        // set up only when notifications are being turned on.
        view.findViewById(R.id.n_row1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chk_show_notification.setChecked(!chk_show_notification.isChecked());
                boolean b = chk_show_notification.isChecked();
                LanguageUtility.setBoolean(getActivity(), "notification", b);
                Log.i("SETTING", "settings = " + b);
                if (b) {
                    FootBallUtil.setUpMatchAlarm(getActivity());
                }
            }
        });
        view.findViewById(R.id.n_row2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chk_play_shound.setChecked(!chk_play_shound.isChecked());
                LanguageUtility.setBoolean(getActivity(), "notification_sound", chk_play_shound.isChecked());
            }
        });
        // A tap on the checkbox itself has already toggled it before onClick runs, so this
        // listener only saves the new state.
        chk_play_shound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LanguageUtility.setBoolean(getActivity(), "notification_sound", chk_play_shound.isChecked());
            }
        });
        chk_show_notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean b = chk_show_notification.isChecked();
                LanguageUtility.setBoolean(getActivity(), "notification", b);
                Log.i("SETTING", "settings = " + b);
                if (b) {
                    FootBallUtil.setUpMatchAlarm(getActivity());
                }
            }
        });
        notificationTitle = view.findViewById(R.id.title_notification);
        notificationEnable = view.findViewById(R.id.enable_notification);
        notificationPlaySound = view.findViewById(R.id.enable_sound);
        // Runs after the three notification TextViews are assigned, because findCurrentSelection
        // sets their text.
        findCurrentSelection();

        Button OkBtn = view.findViewById(R.id.okBtn);
        OkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            }
        });
        return view;
    }
}
