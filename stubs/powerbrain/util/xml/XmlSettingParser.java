// Replaces the unavailable powerbrain library's XmlSettingParser: reads setting.xml into SettingData.
package powerbrain.util.xml;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import powerbrain.data.item.SettingData;

public class XmlSettingParser extends DefaultHandler {
    private final SettingData settingData = new SettingData();

    public XmlSettingParser(float downScale, float density) {
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        String url = attributes.getValue("url");
        if (url != null) {
            settingData.setUrl(url.trim());
        }
    }

    public SettingData getSettingData() {
        return settingData;
    }
}
