// Replaces the unavailable powerbrain library's SettingData: what setting.xml holds.
package powerbrain.data.item;

public class SettingData {
    private String url = "";

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
