/*
 * Holds the name of the app's cloud-to-device message permission as a constant.
 */
package br.com.belvenix.velotrack.app;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "br.com.sintesis.milsat.permission.C2D_MESSAGE";
  }
}
