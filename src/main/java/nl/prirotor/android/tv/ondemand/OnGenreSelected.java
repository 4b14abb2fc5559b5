/*
 * Callback that passes a chosen genre to a listener.
 */
package nl.prirotor.android.tv.ondemand;

import nl.prirotor.android.tv.model.Genre;

public interface OnGenreSelected {
    void onSelectGenre(Genre genre);
}
