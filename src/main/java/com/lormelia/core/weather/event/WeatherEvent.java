/*
 * Groups payload classes, each built with its data and read back through getters or public fields.
 * They carry a background and effect id pair, a city change, a blur alpha, and a city's weather
 * data. WeatherCityEvent carries nothing and is told apart only by its type.
 */
package com.lormelia.core.weather.event;

import com.lormelia.core.weather.model.CityInfo;

public class WeatherEvent {

    public static class WeatherChangeEvent {
        private int bgResId;
        private int effectId;

        public WeatherChangeEvent(int bgResId, int effectId) {
            this.bgResId = bgResId;
            this.effectId = effectId;
        }

        public int getBgResId() {
            return bgResId;
        }

        public int getEffectId() {
            return effectId;
        }
    }


    public static class ChangeCurrentCityEvent {
        private CityInfo mInfo;

        public ChangeCurrentCityEvent(CityInfo info) {
            mInfo = info;
        }

        public CityInfo getInfo() {
            return mInfo;
        }
    }

    public static class WeatherBlurViewEvent {
        /**
         * Public and non-final, so it can change after construction, unlike the private fields of
         * the first two events.
         */
        public float alpha;

        public WeatherBlurViewEvent(float alpha) {
            this.alpha = alpha;
        }

        public float getAlpha() {
            return alpha;
        }
    }

    public static class WeatherDataEvent {

        public CityInfo mCityInfo;

        public WeatherDataEvent(CityInfo info) {
            mCityInfo = info;
        }
    }

    public static class WeatherCityEvent {
    }
}
