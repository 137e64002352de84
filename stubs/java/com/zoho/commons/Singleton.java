// Stand-in for the maker's shared library (not served by any registry): marker interface only.
package com.zoho.commons;

public interface Singleton {
}
