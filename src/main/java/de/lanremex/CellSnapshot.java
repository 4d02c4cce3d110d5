/*
 * Plain mutable holder for one cell reading's values, without any logic.
 */
package de.lanremex;

/**
 * Raw cell data holder.
 */
public class CellSnapshot {

  public NetworkType4 cell;

  public long timestamp;

  public long elapsedTime;

  public int signal;

  public int pci;

  public int rat;

  public int earfcn;

  public int bandwidth;
}
