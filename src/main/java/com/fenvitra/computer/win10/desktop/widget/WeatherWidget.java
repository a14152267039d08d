/*
 * Renders weather data in the weather_widget layout: temperature, location, condition text and an
 * icon. The constructor registers the widget on MainActivity as weatherWidget and, if AppUtils
 * returns stored WeatherInfo, draws it at once. Later data arrives through updateWeather. That
 * method converts the temperature by a stored unit preference, then maps the icon code to an index
 * in one switch and the index to a drawable in a second. A null WeatherInfo shows an error toast
 * and leaves every view unchanged.
 */
package com.fenvitra.computer.win10.desktop.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvitra.computer.win10.R;
import com.fenvitra.computer.win10.activity.MainActivity;
import com.fenvitra.computer.win10.model.WeatherInfo;
import com.fenvitra.computer.win10.util.AppUtils;

public class WeatherWidget {

    private View viewContainer;
    private TextView tv_weather_cond, tv_temp, tv_weather_loc;
    private ImageView iv_weather_cond;


    public WeatherWidget(Context context) {
        viewContainer = LayoutInflater.from(context).inflate(R.layout.weather_widget, null, false);
        tv_weather_cond = (TextView) viewContainer.findViewById(R.id.tv_weather_cond);
        tv_temp = (TextView) viewContainer.findViewById(R.id.tv_temp);
        tv_weather_loc = (TextView) viewContainer.findViewById(R.id.tv_weather_loc);
        iv_weather_cond = (ImageView) viewContainer.findViewById(R.id.iv_weather_cond);
        // The context must be a MainActivity, or this cast throws.
        MainActivity activity = (MainActivity) context;
        activity.weatherWidget=this;
        final WeatherInfo weatherInfo = AppUtils.retrieveWeatherInfo(context);
        // With nothing stored, the views keep their layout defaults until updateWeather is called.
        if (weatherInfo!=null){
            updateWeather(weatherInfo, context);
        }
    }

    public View getViewContainer() {
        return viewContainer;
    }

    /**
     * Sets views directly, so it must run on the UI thread.
     */
    public void updateWeather(WeatherInfo weatherInfo, Context context) {
        if (weatherInfo!=null){
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            // the temperature is given in Kelvin
            if (!prefs.getBoolean("isFahrenheitUnit",false)) {
                if (weatherInfo.getTemperature() != null) {
                    try {
                        // The cast truncates toward zero. For example, 293.9 becomes 20.9, shown
                        // as "20°C", and 272.5 becomes -0.5, shown as "0°C".
                        String temp = String.valueOf((int) (Float.parseFloat(weatherInfo.getTemperature()) - 273));
                        tv_temp.setText(temp+"\u00b0C");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            else {
                if (weatherInfo.getTemperature() != null) {
                    try {
                        float cTemp = Float.parseFloat(weatherInfo.getTemperature())-273;
                        // Unlike Celsius, this path rounds up. Example: 300 K gives 27.0, then 27
                        // × 1.8 + 32 = 80.6, which ceil turns into "81°F". 293.9 K gives "70°F"
                        // while the Celsius path would show "20°C".
                        float fTemp = (cTemp * 1.8f) + 32;
                        String temp = String.valueOf((int) Math.ceil(fTemp));
                        tv_temp.setText(temp+"\u00b0F");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // Location and condition are set whatever happened to the temperature.
            tv_weather_loc.setText(weatherInfo.getLocation());
            tv_weather_cond.setText(weatherInfo.getWeatherConditionString());

            // Stays -1 for any code not listed, and then no icon is set, so the old image remains.
            int iconIndex = -1;

            // Codes are a two-digit condition plus "d" or "n", matched exactly and
            // case-sensitively. "13d" and "13n" share index 11.
            switch (weatherInfo.getWeatherIcon()) {
                case "01d":
                    iconIndex = 0;
                    break;
                case "01n":
                    iconIndex = 14;
                    break;
                case "02d":
                    iconIndex = 1;
                    break;
                case "02n":
                    iconIndex = 15;
                    break;
                case "03d":
                    iconIndex = 2;
                    break;
                case "03n":
                    iconIndex = 3;
                    break;
                case "04d":
                    iconIndex = 4;
                    break;
                case "04n":
                    iconIndex = 5;
                    break;
                case "09d":
                    iconIndex = 6;
                    break;
                case "09n":
                    iconIndex = 7;
                    break;
                case "10d":
                    iconIndex = 8;
                    break;
                case "10n":
                    iconIndex = 16;
                    break;
                case "11d":
                    iconIndex = 9;
                    break;
                case "11n":
                    iconIndex = 10;
                    break;
                case "13d":
                case "13n":
                    iconIndex = 11;
                    break;
                case "50d":
                    iconIndex = 12;
                    break;
                case "50n":
                    iconIndex = 13;
                    break;
            }

            // Several indices share one drawable: 2 and 3 are cloudy, 4 and 5 smoky, 6 and 7
            // showers, 9 and 10 thunderstorms, and 12 and 13 windy. Trace: "10n" gives index 16
            // and is drawn as drizzle, while "10d" gives 8 and is drawn as scattered
            // thunderstorms.
            switch (iconIndex) {
                case 2:
                case 3:
                    iv_weather_cond.setImageResource(R.drawable.weather_icon_cloudy);
                    break;
                case 9:
                case 10:
                    iv_weather_cond.setImageResource(R.drawable.weather_icon_thunderstorms);
                    break;
                case 8:
                    iv_weather_cond.setImageResource(R.drawable.weather_icon_scattered_thunderstorms);
                    break;
                case 1:
                    iv_weather_cond.setImageResource(R.drawable.weather_icon_partly_cloudy);
                    break;
                case 15:
                    iv_weather_cond.setImageResource(R.drawable.weather_icon_mostly_cloudy_night);
                    break;
                case 16:
                    iv_weather_cond.setImageResource(R.drawable.weather_icon_drizzle);
                    break;
                case 6:
                case 7:
                    iv_weather_cond.setImageResource(R.drawable.weather_icon_showers);
                    break;
                case 4:
                case 5:
                    iv_weather_cond.setImageResource(R.drawable.weather_icon_smoky);
                    break;
                case 14:
                    iv_weather_cond.setImageResource(R.drawable.weather_icon_partly_cloudy_night);
                    break;
                case 0:
                    iv_weather_cond.setImageResource(R.drawable.weather_icon_sunny);
                    break;
                case 12:
                case 13:
                    iv_weather_cond.setImageResource(R.drawable.weather_icon_windy);
                    break;
                case 11:
                    iv_weather_cond.setImageResource(R.drawable.weather_icon_heavy_snow);
                    break;
            }
        }
        else
            Toast.makeText(context, "Error getting weather!", Toast.LENGTH_LONG).show();
    }
}
