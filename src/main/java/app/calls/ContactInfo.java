/*
 * Immutable name-and-photo pair that ContactLookup returns for a phone number. Either field may be
 * null, and ContactLookup.EMPTY, with both null, marks a number with no contact.
 */
package app.calls;

import java.util.Objects;

public final class ContactInfo {
   public final String name;
   public final String photoUri;

   public ContactInfo(String name, String photoUri) {
      this.name = name;
      this.photoUri = photoUri;
   }

   public String toString() {
      return "ContactInfo(name=" + this.name + ", photoUri=" + this.photoUri + ")";
   }

   public int hashCode() {
      int result;
      // Null fields hash as 0, so EMPTY hashes to 0*31 + 0 = 0 and equals any other all-null
      // instance.
      if (this.name == null) {
         result = 0;
      } else {
         result = this.name.hashCode();
      }

      return result * 31 + (this.photoUri == null ? 0 : this.photoUri.hashCode());
   }

   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof ContactInfo)) {
         return false;
      } else {
         ContactInfo info = (ContactInfo)other;
         if (!Objects.equals(this.name, info.name)) {
            return false;
         } else {
            return Objects.equals(this.photoUri, info.photoUri);
         }
      }
   }
}
