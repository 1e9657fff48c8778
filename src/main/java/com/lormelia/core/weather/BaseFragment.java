/*
 * Abstract base for the weather fragments: each subclass supplies a title, a reaction to being
 * selected and its current WeatherInfo, and gets a short toast helper tied to the host activity.
 */
package com.lormelia.core.weather;

import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.lormelia.core.weather.model.WeatherInfo;

public abstract class BaseFragment extends Fragment {

    public abstract String getTitle();

    public abstract void onSelected();

    public abstract WeatherInfo getWeatherInfo();

    protected void notifyActivityUpdate() {
        if (getUserVisibleHint()) {
            getActivity();
        }
    }

    protected void toast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

}
