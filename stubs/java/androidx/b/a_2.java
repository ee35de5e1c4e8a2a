/** Stand-in for androidx's ArrayMap under its obfuscated name (androidx.b.a, written a_2 by the decompiler): the served androidx.collection.ArrayMap. */
package androidx.b;

import androidx.collection.ArrayMap;

public class a_2<K, V> extends ArrayMap<K, V> {
}
