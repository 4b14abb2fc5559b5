/*
 * Orders programs by their start date-time, earliest first, by delegating to the start objects'
 * own comparison.
 */
package nl.prirotor.android.utils;

import java.util.Comparator;

import nl.prirotor.android.tv.model.Program;

public class ProgramComparator implements Comparator<Program> {
  @Override
  public int compare(Program prog1, Program prog2) {
    return prog1.getStartDateTimeObj().compareTo(prog2.getStartDateTimeObj());
  }
}
