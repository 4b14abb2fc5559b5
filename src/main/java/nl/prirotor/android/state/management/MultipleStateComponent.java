/*
 * Component told of a new program state through one update method.
 */
package nl.prirotor.android.state.management;

import nl.prirotor.android.enums.ProgamState;

public interface MultipleStateComponent {

	void updateState(ProgamState state);

}
