/*
 * Receives notice that a route search began and its resulting list of Route objects.
 */
package app.sellenia.modules;

import java.util.List;

public interface DirectionFinderListener {
    void onDirectionFinderStart();
    void onDirectionFinderSuccess(List<Route> route);
}
