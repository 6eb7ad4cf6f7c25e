/*
 * Static setters that write a Locale and an ArticleCache straight into a SearchResultsAdapter's
 * fields; the cache lands in storeControl.
 */
package app.locale;

import account.ArticleCache;

public final class ConfigSetters {
  public static void setLocale(SearchResultsAdapter searchResultsAdapter,
      java.util.Locale locale) {
    searchResultsAdapter.locale = locale;
  }

  public static void setConfig(SearchResultsAdapter searchResultsAdapter, ArticleCache config) {
    searchResultsAdapter.storeControl = config;
  }
}
