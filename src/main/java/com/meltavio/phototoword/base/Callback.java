/*
 * Generic contract whose single method hands over a presenter of type T.
 */
package com.meltavio.phototoword.base;

public interface Callback<T> {
	void setPresenter(T params);
	
}
