// Stand-in for the Tingyun APM trace unit: the field type instrumented classes hold; carries nothing.
package com.networkbench.agent.impl.instrumentation;

public class NBSTraceUnit {
}
