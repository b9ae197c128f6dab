package gd4j.schnyderwoods;

/**
 * Stand-in for gd4j's PlanarTriSchnyderWood (gd4j is served by no registry): the viewers only
 * declare a field of this type, so it holds nothing.
 */
public class PlanarTriSchnyderWood {
}
