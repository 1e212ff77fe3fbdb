// Stand-in for the RMSwitch library, which no registry serves: a switch view that toggles on tap
// and tells its observers each time it is set.
package com.rm.rmswitch;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

import java.util.ArrayList;
import java.util.List;

public class RMSwitch extends Switch {

    public interface RMSwitchObserver {
        void onCheckStateChange(RMSwitch switchView, boolean isChecked);
    }

    private List<RMSwitchObserver> observers;

    public RMSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        observers = new ArrayList<>();
    }

    public void addSwitchObserver(RMSwitchObserver observer) {
        observers.add(observer);
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        // The super constructor sets the state before the list exists.
        if (observers != null) {
            for (RMSwitchObserver observer : observers) {
                observer.onCheckStateChange(this, checked);
            }
        }
    }
}
