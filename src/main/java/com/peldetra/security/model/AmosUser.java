/*
 * Serializable user model that declares no fields besides its serialization version id.
 */
package com.peldetra.security.model;

import java.io.Serializable;

public class AmosUser implements Serializable {

	private static final long serialVersionUID = 7786759048675180918L;

}
