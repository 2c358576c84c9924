package us.syvitro.model;

/**
 * Song Base Model
 * 
 */
public class SongBase {
}
