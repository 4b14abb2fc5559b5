/*
 * Stores URLConfiguration objects in three nested HashMaps keyed by three strings in a fixed
 * order; put creates any missing inner maps on demand, and get walks the same path.
 */
package nl.prirotor.android.data;

import java.util.HashMap;

import nl.prirotor.android.tv.model.URLConfiguration;

public class URLConfigurationStore {

    private HashMap<String, HashMap<String, HashMap<String, URLConfiguration>>> urlConfigurations = new HashMap<>();

    public URLConfiguration get(String operationProgramdetails, String elementImage, String operationTypeImage) {
        // Returns null when any of the three levels is missing; for example, after
        // put("a","b","c",cfg), both get("a","b","x") and get("a","z","c") give null.
        return urlConfigurations.get(operationProgramdetails) == null
                ? null : urlConfigurations.get(operationProgramdetails).get(elementImage) == null
                ? null : urlConfigurations.get(operationProgramdetails).get(elementImage).get(operationTypeImage);
    }

    public void put(String operationProgramdetails, String elementImage, String operationTypeImage, URLConfiguration urlConfiguration) {
        if(urlConfigurations.get(operationProgramdetails) == null) {
            urlConfigurations.put(operationProgramdetails, new HashMap<String, HashMap<String, URLConfiguration>>());
        }

        if(urlConfigurations.get(operationProgramdetails).get(elementImage) == null) {
            urlConfigurations.get(operationProgramdetails).put(elementImage, new HashMap<String, URLConfiguration>());
        }

        // Replaces any configuration already stored under the same three keys.
        urlConfigurations.get(operationProgramdetails).get(elementImage).put(operationTypeImage, urlConfiguration);
    }
}
