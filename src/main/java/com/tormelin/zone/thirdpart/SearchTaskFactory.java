/*
 * Creates the background tasks behind the search panel, each bound to the two stores this factory
 * fetches once in its constructor. Every task does its store work in doInBackground. Then, on the
 * main thread, it wraps the returned array in a SearchResult whose type code names the task and
 * passes it to the SearchCallback given at creation. clearListener detaches that callback so a
 * late result is dropped, and since an AsyncTask runs only once, each request needs a new task
 * from a create method.
 */
package com.tormelin.zone.thirdpart;

import android.os.AsyncTask;

import com.tormelin.storage.DatabaseManager;
import com.tormelin.storage.SearchHistoryDB;
import com.tormelin.storage.SearchLocalDB;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchTaskFactory
{

    /**
     * Value handed to SearchCallback: the type code tells which task produced the words, and words
     * may be null.
     */
    public static class SearchResult
    {
        public static final int TYPE_CHECK = 2;
        public static final int TYPE_CHECK_FAILED = 3;
        public static final int TYPE_HISTORY = 0;
        public static final int TYPE_HOT_WORDS = 4;
        public static final int TYPE_MATCH = 1;
        public static final int TYPE_OTHER = 6;
        public static final int TYPE_SEARCH = 5;
        private int type;
        private String[] words;

        public int getType()
        {
            return type;
        }

        public void setType(int type)
        {
            this.type = type;
        }

        public String[] getWords()
        {
            return words;
        }

        public void setWords(String words[])
        {
            this.words = words;
        }

        public SearchResult(int type, String words[])
        {
            this.type = type;
            this.words = words;
        }
    }

    /**
     * Deletes the given keywords from the history store, or clears the whole store when none are
     * given.
     */
    public class CheckKeywordTask extends AsyncTask<String, Long, String[]>
    {

        protected void onPreExecute()
        {
            super.onPreExecute();
        }

        /**
         * The result keeps input positions: a keyword is kept only when its delete returned a
         * positive count, and other slots stay null. Example: ["a", "b"] with only "a" deleted
         * gives ["a", null]. With no keywords it clears the store and returns null.
         */
        protected String[] checkKeywords(String keywords[])
        {
            String backup[] = null;
            if (keywords != null && keywords.length > 0)
            {
                backup = new String[keywords.length];
                for (int i = 0; i < keywords.length; i++)
                {
                    String keyword = keywords[i];
                    if (localStore.deleteKeyword(keyword) > 0)
                    {
                        backup[i] = keyword;
                    }
                }

            } else
            {
                localStore.clearAll();
            }
            return backup;
        }

        /**
         * A null result, which includes the clear-all case, is reported as TYPE_CHECK_FAILED, and
         * any array as TYPE_CHECK.
         */
        protected void deliverResult(String backup[])
        {
            super.onPostExecute(backup);
            if (listener != null) {
                SearchResult result = null;
                if (backup == null) {
                    result = new SearchResult(SearchResult.TYPE_CHECK_FAILED, null);
                }
                else {
                    result = new SearchResult(SearchResult.TYPE_CHECK, backup);
                }
                listener.onResult(result);
            }
        }

        private SearchCallback listener;

        public void clearListener()
        {
            listener = null;
        }

        public CheckKeywordTask(SearchCallback listener)
        {
            super();
            this.listener = listener;
        }

        @Override
        protected String[] doInBackground(String... params)
        {
            return checkKeywords(params);
        }

        @Override
        protected void onPostExecute(String[] result)
        {
            deliverResult(result);
        }
    }

    public class HistoryTask extends AsyncTask<String, Long, String[]>
    {

        protected void onPreExecute()
        {
            super.onPreExecute();
        }

        /**
         * Collects history for each keyword and inserts each batch at the front, so later keywords
         * come first: batches [a, b] then [c] give [c, a, b]. When nothing matches, the result is
         * an empty array, not null. With no keywords it returns queryContents(null) directly.
         */
        protected String[] loadHistory(String keywords[])
        {
            String words[] = null;
            if (keywords != null && keywords.length > 0)
            {
                List list = new ArrayList();
                int length = 0;
                for (String keyword : keywords)
                {
                    String rets[] = localStore.queryContents(keyword);
                    if (rets != null && rets.length > 0)
                    {
                        list.addAll(0, Arrays.asList(rets));
                        length+=rets.length;
                    }
                }

                words = new String[length];
                if (length > 0)
                    list.toArray(words);
            } else
            {
                words = localStore.queryContents(null);
            }
            return words;
        }

        protected void deliverResult(String words[])
        {
            super.onPostExecute(words);
            if (listener != null)
            {
                SearchResult result = new SearchResult(SearchResult.TYPE_HISTORY, words);
                listener.onResult(result);
            }
        }

        private SearchCallback listener;

        public void clearListener()
        {
            listener = null;
        }

        public HistoryTask(SearchCallback listener)
        {
            super();
            this.listener = listener;
        }

        @Override
        protected String[] doInBackground(String... params)
        {
            return loadHistory(params);
        }

        @Override
        protected void onPostExecute(String[] result)
        {
            deliverResult(result);
        }
    }

    public class MatchKeywordTask extends AsyncTask<String, Long, String[]>
    {

        protected void onPreExecute()
        {
            super.onPreExecute();
        }

        /**
         * Calls saveKeyword for every keyword. The result has the input's length, but only slot 0
         * is ever set: to the first keyword, when any call returns a positive count. The rest stay
         * null, and with no keywords it returns null.
         */
        protected String[] matchKeywords(String keywords[])
        {
            String match[] = null;
            if (keywords != null && keywords.length > 0) {
                match = new String[keywords.length];
                for (String keyword : keywords) {
                    if (localStore.saveKeyword(keyword) > 0) {
                        match[0] = keywords[0];
                    }
                }
            }
            return match;
        }

        protected void deliverResult(String matches[])
        {
            super.onPostExecute(matches);
            if (listener != null)
            {
                SearchResult result = new SearchResult(SearchResult.TYPE_MATCH, matches);
                listener.onResult(result);
            }
        }

        private SearchCallback listener;

        public void clearListener()
        {
            listener = null;
        }

        public MatchKeywordTask(SearchCallback listener)
        {
            super();
            this.listener = listener;
        }

        @Override
        protected String[] doInBackground(String... params)
        {
            return matchKeywords(params);
        }

        @Override
        protected void onPostExecute(String[] result)
        {
            deliverResult(result);
        }
    }

    public class HotWordTask extends AsyncTask<String, Long, String[]>
    {

        protected void onPreExecute()
        {
            super.onPreExecute();
        }

        /**
         * Ignores its arguments; getHotWords may read the cache file and download it, so it runs
         * off the main thread here.
         */
        protected String[] loadHotWords(String keywords[])
        {
            return HotWordCache.getHotWords();
        }

        protected void deliverResult(String words[])
        {
            super.onPostExecute(words);
            if (listener != null)
            {
                SearchResult result = new SearchResult(SearchResult.TYPE_HOT_WORDS, words);
                listener.onResult(result);
            }
        }

        private SearchCallback listener;

        public void clearListener()
        {
            listener = null;
        }

        public HotWordTask(SearchCallback listener)
        {
            super();
            this.listener = listener;
        }

        @Override
        protected String[] doInBackground(String... params)
        {
            return loadHotWords(params);
        }

        @Override
        protected void onPostExecute(String[] result)
        {
            deliverResult(result);
        }
    }

    public class OnlineSearchTask extends AsyncTask<String, Integer, String[]>
    {

        protected void onPreExecute()
        {
            super.onPreExecute();
        }

        /**
         * inputs[0] is the keyword and inputs[1] the page number as text; missing values default
         * to null and page 0. A non-numeric page makes Integer.valueOf throw
         * NumberFormatException. Each query asks for 10 results.
         */
        protected String[] searchOnline(String inputs[])
        {
            String keyword = null;
            int page = 0;
            if (inputs != null)
            {
                if (inputs.length > 0)
                    keyword = inputs[0];
                if (inputs.length > 1)
                    page = Integer.valueOf(inputs[1]);
            }
            return remoteStore.queryPage(keyword, page, 10);
        }

        protected void deliverResult(String matches[])
        {
            super.onPostExecute(matches);
            if (listener != null)
            {
                SearchResult result = new SearchResult(SearchResult.TYPE_SEARCH, matches);
                listener.onResult(result);
            }
        }

        private SearchCallback listener;

        public void clearListener()
        {
            listener = null;
        }

        public OnlineSearchTask(SearchCallback listener)
        {
            super();
           this.listener = listener;
        }

        @Override
        protected String[] doInBackground(String... params)
        {
            return searchOnline(params);
        }

        @Override
        protected void onPostExecute(String[] result)
        {
            deliverResult(result);
        }
    }

    /**
     * Receives each task's SearchResult on the main thread, from onPostExecute.
     */
    public static interface SearchCallback
    {

        public abstract void onResult(SearchResult result);
    }


    /**
     * Fetched once in the constructor and shared by every task this factory creates.
     */
    private SearchHistoryDB localStore;

    private SearchLocalDB remoteStore;

    public SearchTaskFactory()
    {
        localStore = DatabaseManager.getSearchHistoryDB();
        remoteStore = DatabaseManager.getSearchLocalDB();
    }

    /**
     * Each create method returns a new, unstarted task; execute may be called on it only once.
     */
    public HotWordTask createHotWordTask(SearchCallback listener)
    {
        return new HotWordTask(listener);
    }

    public HistoryTask createHistoryTask(SearchCallback listener)
    {
        return new HistoryTask(listener);
    }

    public MatchKeywordTask createMatchTask(SearchCallback listener)
    {
        return new MatchKeywordTask(listener);
    }

    public CheckKeywordTask createCheckTask(SearchCallback listener)
    {
        return new CheckKeywordTask(listener);
    }

    public OnlineSearchTask createSearchTask(SearchCallback listener)
    {
        return new OnlineSearchTask(listener);
    }

}
