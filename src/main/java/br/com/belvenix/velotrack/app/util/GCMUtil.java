package br.com.belvenix.velotrack.app.util;

/**
 * Declared by LoginActivity; push messages now arrive through AppFcmListenerService.
 */
public class GCMUtil {
}
