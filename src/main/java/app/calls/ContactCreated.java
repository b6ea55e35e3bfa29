/*
 * Immutable save result holding the display name of a newly created contact; equality and hashing
 * use only that name.
 */
package app.calls;

import java.util.Objects;

public final class ContactCreated implements SaveResult {
   public final String displayName;

   public ContactCreated(String displayName) {
      this.displayName = displayName;
   }

   public String toString() {
      return "Created(displayName=" + this.displayName + ")";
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
      } else if (!(other instanceof ContactCreated)) {
         return false;
      } else {
         ContactCreated created = (ContactCreated)other;
         return Objects.equals(this.displayName, created.displayName);
      }
   }
}
