package app.collection;

/**
 * Stand-in for the array map Glide's ModelToResourceClassCache keeps next to its key reference
 * (DataHolder kind 15). Only its no-arg constructor is called.
 */
public class LookupMap {
}
