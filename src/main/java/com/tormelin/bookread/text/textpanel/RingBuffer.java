/*
 * Holds up to capacity elements in a fixed array, with head and tail marking the first and last
 * occupied slots and count the number held. Adding at either end wraps around the array. Once the
 * buffer is full, an add overwrites the element at the opposite end and moves that end inward, so
 * count stays at capacity. putAt, removeAt and setAt write slots directly without moving head or
 * tail.
 */
package com.tormelin.bookread.text.textpanel;

/**
 * Fixed-capacity circular buffer that can be filled from either end.
 */
public  class RingBuffer<E> {
    private int head = 0;
    private int tail = 0;
    private int count = 0;
    private int capacity;
    private static final Object[] EMPTY = new Object[0];
    private E[] elements;

    /**
     * A negative capacity is rethrown as IllegalArgumentException, and zero uses the shared empty
     * array.
     */
    public RingBuffer(int capacity) {
        this.capacity = capacity;
        try {
            elements = allocate(capacity);
        } catch (NegativeArraySizeException e) {
            throw new IllegalArgumentException();
        }
    }

    private E [] allocate(int size) {
        if (size == 0) {
            return (E[]) EMPTY;
        }
        return (E[]) new Object[size];
    }

    /**
     * head steps back one slot with wrap. The first element put into an empty buffer also sets
     * tail to that same slot.
     */
    public boolean addFirst(E object) {
        if(head == 0)
            head = capacity -1;
        else
            head--;
        elements[head] = object;

        if(count == 0){
            tail = head;
            ++count;
        } else {
            // When full, head has moved onto tail, so tail drops one slot back, discarding the
            // oldest last element; count stays at capacity.
            if(tail == head)

                if(tail == 0)
                    tail = capacity -1;
                else
                    tail--;

            if(count < capacity)
                ++count;
        }

        return true;
    }

    /**
     * Mirror of addFirst: tail steps forward with wrap, and when the buffer is full head moves
     * forward, dropping the first element. Example with capacity 3, head 2, tail 1 and count 3:
     * tail becomes 2 and overwrites the head slot, head moves to 0, and count stays 3.
     */
    public boolean addLast(E object) {

        if(tail == capacity -1)
            tail = 0;
        else
            tail++;

        elements[tail] = object;

        if(count == 0){
            head = tail;
            ++count;
        } else {
            if(head == tail)
                if(head == capacity -1)
                    head = 0;
                else
                    head++;

            if(count < capacity)
                ++count;
        }
        return true;
    }


    /**
     * Advances head past the returned slot without clearing it, so the old value is still visible
     * through getRaw.
     */
    public E removeFirst(){

        if(count == 0)
            return null;

        if(head == capacity-1){
            head = 0;
            count--;
            return elements[capacity-1];
        }

        head++;
        count--;
        return elements[head-1];
    }

    /**
     * An empty buffer goes through addFirst, so after clear the first element lands in slot
     * capacity-1. Later adds append at the tail.
     */
    public boolean add(E object) {
        if(count == 0){
            return addFirst(object);
        } else {
            return addLast(object);
        }
    }

    /**
     * Writes the slot directly and adds one to count, whether or not the slot was already filled
     * or lies between head and tail.
     */
    public boolean putAt(E object, int index) {
        elements[index] = object;
        count++;
        return true;
    }


    /**
     * Moves tail back with wrap; as in removeFirst, the slot keeps its reference.
     */
    public E removeLast(){
        if(count == 0)
            return null;

        if(tail == 0){
            tail = capacity-1;
            count--;
            return elements[0];
        }

        tail--;
        count--;
        return elements[tail+1];
    }


    /**
     * Lowers count and returns the slot without clearing it or moving head or tail.
     */
    public E removeAt(int index) {
        if (count == 0)
            return null;

        count--;
        return elements[index];
    }


    // this just gets whatever is at that position in the array regardless of
    // whether we have actually filled that yet.
    public E getRaw(int index){

        if(index < 0 || index >= capacity)
            return null;

        return elements[index];
    }


    /**
     * Maps a position counted from head to an array slot modulo capacity. For example, head 2,
     * capacity 3 and index 1 give slot 0.
     */
    public E get(int index) {
        if(index < 0 || index > count)
            return null;

        int i = (head + index)%capacity;
        return elements[i];
    }

    public boolean setAt(E o, int index) {
        if (index < 0 || index >= capacity) {
            return false;
        }
        elements[index] = o;
        recount();
        return true;
    }

    /**
     * count becomes the number of non-null slots, so storing null through setAt lowers it, while
     * head and tail stay where they were.
     */
    private void recount() {
        int i = 0;
        for (E obj : elements) {
            if(obj != null) {
                i++;
            }
        }
        count = i;
    }


    public E peekFirst(){
        return elements[head];
    }

    public E peekLast(){
        return elements[tail];
    }

    /**
     * When tail is 0, this returns the tail element itself instead of wrapping to the last slot.
     */
    public E peekBeforeLast(){
        if(tail > 0)
            return elements[tail-1];

        return elements[tail];
    }

    public int size(){
        return count;
    }

    public int capacity(){
        return capacity;
    }

    public void clear(){
        // remove references
        for(int i = 0; i < elements.length; i++){
            elements[i] = null;
        }

        count = head = tail = 0;
    }

    public int headIndex(){
        return  head;
    }

    public int tailIndex(){
        return  tail;
    }


}
