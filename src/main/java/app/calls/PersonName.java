/*
 * Given and family name of a contact being saved; SaveContactTask uses isEmpty to decide whether a
 * name counts. fullName joins the non-blank parts with one space.
 */
package app.calls;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import kotlin.text.StringsKt;

public final class PersonName {
   public final String given;
   public final String family;

   public PersonName(String given, String family) {
      this.given = given;
      this.family = family;
   }

   /**
    * Example: given "Ana" with family " " gives "Ana", and two blank parts give "". Kept parts are
    * not trimmed, so " Ana" stays as is.
    */
   public final String fullName() {
      List<String> parts = Arrays.asList(new String[]{this.given, this.family});
      ArrayList<String> nonBlank = new ArrayList<>();
      Iterator<String> iterator = parts.iterator();

      while(iterator.hasNext()) {
         String part = iterator.next();
         if (!StringsKt.isBlank(part)) {
            nonBlank.add(part);
         }
      }

      return String.join(" ", nonBlank);
   }

   public final boolean isEmpty() {
      return StringsKt.isBlank(this.given) && StringsKt.isBlank(this.family);
   }

   public String toString() {
      return "PersonName(given=" + this.given + ", family=" + this.family + ")";
   }

   /**
    * Both parts must be non-null here, unlike in equals.
    */
   public int hashCode() {
      return this.given.hashCode() * 31 + this.family.hashCode();
   }

   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof PersonName)) {
         return false;
      } else {
         PersonName personName = (PersonName)other;
         if (!Objects.equals(this.given, personName.given)) {
            return false;
         } else {
            return Objects.equals(this.family, personName.family);
         }
      }
   }
}
