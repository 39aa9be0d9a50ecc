package br.com.belvenix.velotrack.app.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Turns an object into bytes and back by Java serialization, so it can travel in intents and
 * fragment arguments.
 */
public class Serializador<T> {

	public byte[] serializarObjeto(T objeto) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream saida = new ObjectOutputStream(bytes);
			saida.writeObject(objeto);
			saida.close();
			return bytes.toByteArray();
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
	}

	@SuppressWarnings("unchecked")
	public T deserializarObjeto(byte[] bytes) {
		try {
			ObjectInputStream entrada = new ObjectInputStream(new ByteArrayInputStream(bytes));
			return (T) entrada.readObject();
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
	}
}
