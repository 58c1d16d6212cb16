package com.meltavio.phototoword.base;

public interface Callback<T> {
	void accept2(T params);
	
}
