/*
 * Immutable record of one named phone row (name, number as stored, photo URI), which
 * ContactLookup.load collects into the index's entry list. Equality compares all three fields.
 */
package app.calls;

import java.util.Objects;

public final class ContactEntry {
   public final String name;
   public final String phone;
   public final String photoUri;

   public ContactEntry(String name, String phone, String photoUri) {
      this.name = name;
      this.phone = phone;
      this.photoUri = photoUri;
   }

   public String toString() {
      return "ContactEntry(name=" + this.name + ", phone=" + this.phone + ", photoUri=" + this.photoUri + ")";
   }

   public int hashCode() {
      // Combines as (name*31 + phone)*31 + photo, so name and phone must be non-null here, while a
      // null photoUri adds 0.
      return (this.name.hashCode() * 31 + this.phone.hashCode()) * 31 + (this.photoUri == null ? 0 : this.photoUri.hashCode());
   }

   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof ContactEntry)) {
         return false;
      } else {
         ContactEntry entry = (ContactEntry)other;
         if (!Objects.equals(this.name, entry.name)) {
            return false;
         } else if (!Objects.equals(this.phone, entry.phone)) {
            return false;
         } else {
            return Objects.equals(this.photoUri, entry.photoUri);
         }
      }
   }
}
