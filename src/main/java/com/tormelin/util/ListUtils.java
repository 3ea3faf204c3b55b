/*
 * Null-tolerant list helpers: in-place sorting through an array copy, array and list conversion,
 * emptiness checks, joining with a shared buffer, and a linear index search. The sort methods copy
 * the elements out, sort them with Arrays.sort, clear the list and add them back, so the list must
 * support clear and add.
 */
package com.tormelin.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

public class ListUtils
{
  private static final String TAG = ListUtils.class.getName();

  /**
   * One shared buffer for join and joinList; both methods are synchronized on the class, so only
   * one call uses it at a time.
   */
  private static final StringBuilder joinBuffer = new StringBuilder(1000);

  public static <T> void sortList(java.util.List<T> list, Comparator<T> comparator)
  {
    // A null list or comparator leaves everything unchanged.
    if ((list == null) || (comparator == null)) {
      return;
    }

    int size = list.size();
    Object[] arr = new Object[size];

    for (int i = 0; i < size; i++)
    {
      arr[i] = ((Object)list.get(i));
    }
    
    // Arrays.sort with a comparator is stable, so equal elements keep their order.
    Arrays.sort((T[]) arr, comparator);
    list.clear();

    for (int i = 0; i < size; i++)
    {
      list.add((T) arr[i]);
    }
  }

  public static <T> java.util.List<T> asList(T[] arr)
  {
    java.util.List<T> ret = new ArrayList<T>();

    // Null or empty input yields a new empty list; otherwise a fresh ArrayList in array order.
    if ((arr != null) && (arr.length > 0))
    {
      for (T t : arr)
      {
        ret.add(t);
      }
    }
    return ret;
  }

  public static <T> T[] toArray(java.util.List<T> list, Class<T> type) {
    // A null list throws here. The array is made of the given element type, so it can be
    // assigned to a concrete array type such as String[].
    int count = list.size();
    Object[] arr = (Object[]) java.lang.reflect.Array.newInstance(type, count);

    for (int i = 0; i < count; i++)
    {
      arr[i] = ((Object)list.get(i));
    }
    return (T[]) arr;
  }

  public static boolean isNotEmpty(java.util.List list) {
    return (list != null) && (list.size() > 0);
  }

  public static boolean isEmpty(java.util.List list) {
    return (list == null) || (list.size() == 0);
  }

  public static synchronized String join(String[] array, String glue) {
    String ret = "";

    // Null or empty arrays give ""; for example {"a","b","c"} with "," gives "a,b,c", and a null
    // element is appended as "null".
    int count = array == null ? 0 : array.length;

    if (count == 0) {
      ret = "";
    }
    else {
      joinBuffer.setLength(0);

      for (int i = 0; i < count - 1; i++)
      {
        joinBuffer.append(array[i]).append(glue);
      }

      joinBuffer.append(array[(count - 1)]);
      ret = joinBuffer.toString();
    }

    return ret;
  }

  public static synchronized String joinList(java.util.List<String> list, String glue) {
    String ret = "";

    int count = list == null ? 0 : list.size();

    if (count == 0) {
      ret = "";
    }
    else {
      joinBuffer.setLength(0);

      for (int i = 0; i < count - 1; i++)
      {
        joinBuffer.append(list.get(i)).append(glue);
      }

      joinBuffer.append(list.get(count - 1));

      ret = joinBuffer.toString();
    }

    return ret;
  }

  public static <T> int indexOf(T[] arr, T item)
  {
    int ret = -1;
    // Throws if arr or item is null; compares with item.equals and returns the first match or -1.
    int count = arr.length;

    for (int i = 0; i < count; i++)
    {
      if (!item.equals(arr[i]))
        continue;
      ret = i;
      break;
    }

    return ret;
  }

  public static <T> Vector<T> toVector(List<T> list) {
    // A null list throws; the copy holds the same elements in order.
    int count = list.size();
    Vector<T> ret = new Vector<T>(count);

    ret.addAll(list);

    return ret;
  }

  public static <T> void sortListUnchecked(List<T> list, Comparator comparator)
  {
    // No null checks, and the raw comparator is applied without type checking.
    int size = list.size();
    Object[] arr = new Object[size];

    for (int i = 0; i < size; i++)
    {
      arr[i] = ((Object)list.get(i));
    }

    Arrays.sort(arr, comparator);
    list.clear();

    for (int i = 0; i < size; i++)
    {
      list.add((T) arr[i]);
    }
  }
}
