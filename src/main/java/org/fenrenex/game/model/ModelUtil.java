/*
 * Deep-copies an object by serializing it into an in-memory byte array and deserializing a new
 * object graph from those bytes.
 */
package org.fenrenex.game.model;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Deep copies of models, through serialization; listeners are left behind.
 */
public final class ModelUtil {
	private ModelUtil() {
	}

	@SuppressWarnings("unchecked")
	public static <T extends Serializable> T copy(T model) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(model);
			// Closing flushes the stream, so the byte array holds the whole object before it is
			// read back.
			out.close();
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()));
			return (T) in.readObject();
		} catch (IOException | ClassNotFoundException e) {
			// Any serialization failure, such as a field that is not serializable, becomes an
			// unchecked exception.
			throw new IllegalStateException("cannot copy " + model, e);
		}
	}
}
