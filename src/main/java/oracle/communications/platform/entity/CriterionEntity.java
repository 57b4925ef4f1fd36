package oracle.communications.platform.entity;

/** Marker of the stored criteria: attribute criteria and nested conjunctions. */
public interface CriterionEntity {
}
