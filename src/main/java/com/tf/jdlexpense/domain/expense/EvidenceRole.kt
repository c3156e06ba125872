/*
 * Marks an evidence image as primary or supporting, the default role.
 */
package com.tf.jdlexpense.domain.expense

enum class EvidenceRole { PRIMARY, SUPPORTING }
