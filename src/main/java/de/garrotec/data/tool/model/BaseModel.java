package de.garrotec.data.tool.model;

/** Marker class */
public abstract class BaseModel {
}
