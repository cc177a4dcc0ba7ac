// Stand-in for DataFixerUpper's DynamicOps: a marker for the data format (only JSON is supported).
package com.mojang.serialization;

public interface DynamicOps<T> {
}
