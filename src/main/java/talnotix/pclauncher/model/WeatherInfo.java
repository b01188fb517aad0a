/*
 * Holds the last saved weather as four strings, read back from the preferences by
 * DeviceFileUtils.getSavedWeather.
 */
package talnotix.pclauncher.model;

/**
 * The saved weather that the start menu's weather tile shows; the temperature is in Kelvin, as text.
 */
public class WeatherInfo {

    /**
     * Kelvin as text, so it must be parsed and converted before it is shown in Celsius or
     * Fahrenheit.
     */
    private String temperature;
    private String location;
    private String condition;
    /**
     * Stored exactly as saved; an empty string means the preference was missing.
     */
    private String iconCode;

    public WeatherInfo(String temperature, String location, String condition, String iconCode) {
        this.temperature = temperature;
        this.location = location;
        this.condition = condition;
        this.iconCode = iconCode;
    }

    public String getTemperature() {
        return temperature;
    }

    public String getLocation() {
        return location;
    }

    public String getCondition() {
        return condition;
    }

    public String getIconCode() {
        return iconCode;
    }
}
