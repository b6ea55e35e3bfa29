/*
 * Immutable save result holding the display name of an existing contact after an update; equality
 * and hashing use only that name.
 */
package app.calls;

import java.util.Objects;

public final class ContactUpdated implements SaveResult {
   public final String displayName;

   public ContactUpdated(String displayName) {
      this.displayName = displayName;
   }

   public String toString() {
      return "Updated(displayName=" + this.displayName + ")";
   }

   /**
    * A null displayName makes this throw NullPointerException, although equals accepts null.
    */
   public int hashCode() {
      return this.displayName.hashCode();
   }

   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof ContactUpdated)) {
         return false;
      } else {
         ContactUpdated updated = (ContactUpdated)other;
         return Objects.equals(this.displayName, updated.displayName);
      }
   }
}
