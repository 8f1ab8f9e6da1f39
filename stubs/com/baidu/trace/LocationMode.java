// Stand-in for the Baidu trace SDK location mode.
package com.baidu.trace;

public enum LocationMode {
	High_Accuracy
}
