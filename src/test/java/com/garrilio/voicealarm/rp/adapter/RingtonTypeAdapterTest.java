/*
 * Checks that RingtonTypeAdapter turns a list of ringtone types into rows, each showing the type's
 * name and icon. The row at the static selectedPosition gets the pressed background and the other
 * rows get the normal one. The shadow ListView's populateItems builds the rows without a layout
 * pass, so getChildAt can reach each one.
 */
package com.garrilio.voicealarm.rp.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garrilio.voicealarm.rp.AppConstants;
import com.garrilio.voicealarm.rp.R;
import com.garrilio.voicealarm.rp.model.RingtonTypeData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class RingtonTypeAdapterTest {

    @Test
    public void listShowsEachTypeWithItsIconAndHighlightsTheSelectedOne() {
        // names and icons are parallel arrays: the icon at index i is the one expected for the
        // name at index i, and each type's ringtontype_position is i.
        String[] names = {AppConstants.DEVICE_ALARM, AppConstants.TEXT_TO_SPEECH, AppConstants.RECORD_AUDIO};
        int[] icons = {R.drawable.from_device, R.drawable.texttospeech, R.drawable.recorded};
        ArrayList<RingtonTypeData> types = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            RingtonTypeData type = new RingtonTypeData();
            type.ringtontype_position = i;
            type.ringtontype_name = names[i];
            types.add(type);
        }
        ListView list_view = new ListView(RuntimeEnvironment.getApplication());
        // selectedPosition is static rather than per-adapter, so it is set before rows are built;
        // index 1 is the text-to-speech row.
        RingtonTypeAdapter.selectedPosition = 1;
        list_view.setAdapter(new RingtonTypeAdapter(RuntimeEnvironment.getApplication(), types));
        shadowOf(list_view).populateItems();

        for (int i = 0; i < names.length; i++) {
            View row = list_view.getChildAt(i);
            assertEquals(names[i], ((TextView) row.findViewById(R.id.selection_row_txt_name)).getText().toString());
            ImageView icon = row.findViewById(R.id.selection_row_img_type);
            // getCreatedFromResId reports which drawable resource built the icon or background, so
            // rows are compared by resource id rather than by pixels.
            assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
            int background = i == 1 ? R.drawable.dialog_item_select_pressed : R.drawable.dialog_item_select_normal;
            assertEquals(background, shadowOf(row.getBackground()).getCreatedFromResId());
        }
    }
}
