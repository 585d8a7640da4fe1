/*
 * Callback that HotFixPlugin invokes once native il2cpp initialization has run.
 */
package com.garrivio.cssx;

interface HotFixOnFinish {
	void OnFinish();
}
